package com.zenvitec.buzzscreen.sdk.tutorial;

public interface LockerInteractiveGuideListener {
    void onInteractiveGuideStepDone(int step);

    void onInteractiveGuideComplete();
}
