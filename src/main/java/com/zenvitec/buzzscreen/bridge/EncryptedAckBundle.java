package com.zenvitec.buzzscreen.bridge;

/**
 * The receiver's acknowledgement of an {@link EncryptedBundle}, by its sequence number; failed when the receiver
 * could not decrypt it (or answer it) in its epoch.
 */
class EncryptedAckBundle extends BaseBundle {
    private static final long serialVersionUID = 1L;

    private final int sequenceNumber;
    private final boolean failed;

    EncryptedAckBundle(int epoch, int sequenceNumber, boolean failed) {
        super(epoch);
        this.sequenceNumber = sequenceNumber;
        this.failed = failed;
    }

    int getSequenceNumber() {
        return sequenceNumber;
    }

    boolean isFailed() {
        return failed;
    }

    boolean isDecryptFailed() {
        return failed;
    }
}
