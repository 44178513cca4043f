package com.zenvitec.buzzscreen.bridge;

/**
 * A request buffered by the crypto manager of {@link MsgSender}, with the sequence number of the encrypted
 * bundle that carried it (-1 while it has not gone out encrypted).
 */
class EncryptedRequest extends Request {
    private final int encryptionSequenceNumber;

    EncryptedRequest(Request original, int encryptionSequenceNumber) {
        super(original.getCode(), original.getData(), original.getListener());
        this.encryptionSequenceNumber = encryptionSequenceNumber;
    }

    int getEncryptionSequenceNumber() {
        return encryptionSequenceNumber;
    }
}
