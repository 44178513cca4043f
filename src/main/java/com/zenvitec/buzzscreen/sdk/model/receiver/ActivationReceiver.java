package com.zenvitec.buzzscreen.sdk.model.receiver;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;

/**
 * Tells its listener when the lock screen is activated or deactivated.
 */
public interface ActivationReceiver extends Receiver<BuzzScreen.OnActivationListener> {
}
