package com.zenvitec.buzzcore.model;

public interface NofillListener {
    void onNoFill(long campaignId);
}
