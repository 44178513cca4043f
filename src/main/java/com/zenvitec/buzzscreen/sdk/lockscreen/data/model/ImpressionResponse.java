/*
 * Gson-mapped reply whose reward_received number is read through the getter; an absent key leaves
 * 0.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.model;

import com.google.gson.annotations.SerializedName;

public class ImpressionResponse {
    @SerializedName("reward_received")
    private int rewardReceived;

    public int getRewardReceived() {
        return rewardReceived;
    }
}
