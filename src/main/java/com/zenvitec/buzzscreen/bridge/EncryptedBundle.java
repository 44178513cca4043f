/*
 * Carries one encrypted event in serializable form. It holds a sequence number that
 * acknowledgements echo back, the cipher data, and optional id bytes, while BaseBundle holds the
 * epoch. KeyBytes arguments are unwrapped to raw arrays, and the getters wrap them again in new
 * KeyBytes objects.
 */
package com.zenvitec.buzzscreen.bridge;

class EncryptedBundle extends BaseBundle {
    private static final long serialVersionUID = 1L;

    private final int sequenceNumber;
    private byte[] idBytes;
    private byte[] dataBytes;

    EncryptedBundle(int epoch, int sequenceNumber, KeyBytes dataBytes) {
        this(epoch, sequenceNumber, dataBytes.getBytes());
    }

    EncryptedBundle(int epoch, int sequenceNumber, KeyBytes idBytes, KeyBytes dataBytes) {
        this(epoch, sequenceNumber, idBytes.getBytes(), dataBytes.getBytes());
    }

    EncryptedBundle(int epoch, int sequenceNumber, byte[] dataBytes) {
        super(epoch);
        this.sequenceNumber = sequenceNumber;
        this.dataBytes = dataBytes;
    }

    EncryptedBundle(int epoch, int sequenceNumber, byte[] idBytes, byte[] dataBytes) {
        super(epoch);
        this.sequenceNumber = sequenceNumber;
        this.idBytes = idBytes;
        this.dataBytes = dataBytes;
    }

    int getSequenceNumber() {
        return sequenceNumber;
    }

    KeyBytes getIdKey() {
        // Null when the bundle was built by a constructor without id bytes.
        return idBytes == null ? null : new KeyBytes(idBytes);
    }

    KeyBytes getDataKey() {
        return new KeyBytes(dataBytes);
    }
}
