package com.zenvitec.buzzscreen.sdk.model.receiver;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;

/**
 * Keeps one activation listener and forwards its registration and removal to the BuzzScreen
 * singleton; a null listener is ignored.
 */
public class ActivationReceiverImpl implements ActivationReceiver {

    private BuzzScreen.OnActivationListener listener;

    @Override
    public void register(BuzzScreen.OnActivationListener listener) {
        if (listener != null) {
            this.listener = listener;
            BuzzScreen.getInstance().registerOnActivationListener(this.listener);
        }
    }

    @Override
    public void unregister() {
        // The null check makes unregister do nothing when no listener was registered or it was
        // already removed.
        if (listener != null) {
            BuzzScreen.getInstance().unregisterOnActivationListener(this.listener);
            listener = null;
        }
    }
}
