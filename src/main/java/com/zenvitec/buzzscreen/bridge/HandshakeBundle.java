/*
 * Holds a handshake in serializable form: the sender's public key and the receiver key the sender
 * last knew, both as Base64 strings, with the epoch kept in BaseBundle. Either key may be null and
 * then reads back as null.
 */
package com.zenvitec.buzzscreen.bridge;

class HandshakeBundle extends BaseBundle {
    private static final long serialVersionUID = 1L;

    private String sendersPublicKeyBase64;
    private String receiversPublicKeyBase64;

    HandshakeBundle(int epoch, KeyBytes senderKey, KeyBytes receiverKey) {
        super(epoch);

        if (senderKey != null) {
            this.sendersPublicKeyBase64 = senderKey.toBase64();
        }
        if (receiverKey != null) {
            this.receiversPublicKeyBase64 = receiverKey.toBase64();
        }
    }

    KeyBytes getSenderKey() {
        return sendersPublicKeyBase64 == null ? null : KeyBytes.fromBase64(sendersPublicKeyBase64);
    }

    KeyBytes getReceiverKey() {
        return receiversPublicKeyBase64 == null ? null : KeyBytes.fromBase64(receiversPublicKeyBase64);
    }
}
