package com.zenvitec.buzzscreen.bridge;

import java.io.Serializable;

/**
 * Base of the objects the crypto handshake carries between the peers inside Bundles (Java-serialized): each
 * belongs to one handshake epoch.
 */
class BaseBundle implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int epoch;

    BaseBundle(int epoch) {
        this.epoch = epoch;
    }

    int getEpoch() {
        return epoch;
    }
}
