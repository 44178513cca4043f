/*
 * Holds one promotion as Gson reads it from JSON, each field bound to the key in its
 * SerializedName; it has no setters, so its values come only from deserialization.
 */
package com.zenvitec.buzzscreen.sdk.promotion.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PromotionEntity {
    @SerializedName("amount")
    private int amount;

    @SerializedName("start_time")
    private Date startTime;

    @SerializedName("end_time")
    private Date endTime;

    @SerializedName("type")
    private String type;

    public int getAmount() {
        return amount;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getType() {
        return type;
    }
}
