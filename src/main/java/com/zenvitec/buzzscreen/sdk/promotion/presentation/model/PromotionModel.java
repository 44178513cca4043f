package com.zenvitec.buzzscreen.sdk.promotion.presentation.model;

/**
 * What a screen shows of a promotion: its amount and type.
 */
public class PromotionModel {
    private final int amount;
    private final String type;

    public PromotionModel(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
