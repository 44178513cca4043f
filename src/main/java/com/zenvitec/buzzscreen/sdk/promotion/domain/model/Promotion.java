/*
 * Domain-side promotion that holds only an amount and a type, with no start or end time, and can
 * be changed through setters.
 */
package com.zenvitec.buzzscreen.sdk.promotion.domain.model;

public class Promotion {
    private int amount;
    private String type;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
