package com.zenvitec.buzzcore.model;

public interface ScreenTurnOffEventListener {
    void request();

    void cancel();
}
