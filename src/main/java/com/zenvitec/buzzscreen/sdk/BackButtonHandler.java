package com.zenvitec.buzzscreen.sdk;

/**
 * A screen part that handles the device back button itself (the card view steps back through its
 * pages before it closes).
 */
public interface BackButtonHandler {
    void deviceBackButtonClick();
}
