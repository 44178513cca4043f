package com.zenvitec.buzzscreen.sdk.model.receiver;

/**
 * Registers one listener for some events and drops it again.
 */
public interface Receiver<L> {
    void register(L listener);

    void unregister();
}
