/*
 * Wraps the whole JSON reply of the promotions request: a code, a message and the list of
 * promotion entries that the repository hands to the mapper.
 */
package com.zenvitec.buzzscreen.sdk.promotion.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PromotionRaw {
    @SerializedName("code")
    private String code;

    @SerializedName("message")
    private String message;

    /**
     * Gson leaves this null when the reply has no promotions key, and the repository passes it to
     * the mapper without checking.
     */
    @SerializedName("promotions")
    private List<PromotionEntity> promotions;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<PromotionEntity> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<PromotionEntity> promotions) {
        this.promotions = promotions;
    }
}
