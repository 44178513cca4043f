package com.zenvitec.buzzscreen.bridge;

import android.os.Bundle;
import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.libsodium.jni.NaCl;
import org.libsodium.jni.Sodium;

/**
 * (singleton)
 */
class CryptoContext {
    private static final String TAG = "CryptoContext";
    private static CryptoContext instance = null;

    private final Object counterLock = new Object();
    private final Object nonceLock = new Object();
    private final Object stateLock = new Object();

    private KeyBytes localPublicKey;
    private KeyBytes localSecretKey;
    private KeyBytes remotePublicKey;
    private KeyBytes sessionKey;
    private boolean pendingFlag = false;
    private Integer epoch;
    private Integer nonceCounter;

    private CryptoContext() {
        loadSodium();
        epoch = 0;
        nonceCounter = 0;
    }

    static CryptoContext getInstance() {
        if (instance == null) {
            synchronized (CryptoContext.class) {
                if (instance == null) {
                    instance = new CryptoContext();
                }
            }
        }
        return instance;
    }

    /**
     * Check crypto-library is integrated or not
     *
     * @return true if it is Integrated, so false if not.
     */
    static boolean isLibraryIntegrated() {
        try {
            // Touching the class makes a missing libsodium dependency show up as
            // NoClassDefFoundError instead of a crash later.
            Sodium.class.getClass();
            return true;
        } catch (NoClassDefFoundError e) {
            LogHelper.w(TAG, "[isCryptoLibraryIntegrated] libsodium Library not integrated");
            return false;
        }
    }

    /**
     * make key-pair of the current instance.
     */
    void generateKeyPair() {
        synchronized (stateLock) {
            byte[] localPublicKeyBytes = new byte[32];
            byte[] localSecretKeyBytes = new byte[32];

            Sodium.randombytes_buf(localSecretKeyBytes, localSecretKeyBytes.length);
            Sodium.crypto_scalarmult_curve25519_base(localPublicKeyBytes, localSecretKeyBytes);

            this.localPublicKey = new KeyBytes(localPublicKeyBytes);
            this.localSecretKey = new KeyBytes(localSecretKeyBytes);
            LogHelper.d(TAG, "Key pair is generated");
        }
    }

    /**
     * set RemotePublicKey
     *
     * @param remotePublicKey key-bytes
     * @return isUpdated
     */
    boolean updateRemoteKey(KeyBytes remotePublicKey) {
        // double check that it is actually updated or not to minimize sync query.
        KeyBytes currentRemoteKey = this.remotePublicKey;
        if (currentRemoteKey != null && currentRemoteKey.isSameKey(remotePublicKey)) {
            return false;
        }
        synchronized (stateLock) {
            if (this.remotePublicKey == null || !this.remotePublicKey.isSameKey(remotePublicKey)) {
                this.remotePublicKey = remotePublicKey;
            }
            // Returns true even if another thread stored the same key between the unlocked check
            // and the lock.
            return true;
        }
    }

    void generateSessionKey() {
        byte[] sessionKeyBytes = new byte[32];
        // Derives the shared Curve25519 secret from the local secret and the remote public key;
        // both must be set, so this runs after generateKeyPair and updateRemoteKey and before
        // anything clears the local secret.
        Sodium.crypto_scalarmult_curve25519(sessionKeyBytes, localSecretKey.getBytes(), remotePublicKey.getBytes());

        synchronized (stateLock) {
            sessionKey = new KeyBytes(sessionKeyBytes);
            // The local secret is dropped once the session key exists, so hasLocalKeyPair() turns
            // false and a second call here cannot derive again.
            this.localSecretKey = null;
        }
        LogHelper.d(TAG, "Session key is generated");
    }

    /**
     * encrypt message with given key
     *
     * @param nonce   nonce for encryption
     * @param message message for encryption
     * @return key bytes
     */

    KeyBytes encryptMessage(byte[] nonce, byte[] message) throws EncryptException {
        // Read once into a local so a concurrent resetState cannot null it between the check and
        // the call.
        KeyBytes currentSessionKey = sessionKey;
        if (currentSessionKey == null) {
            throw new EncryptException("Failed to encrypt the message: No session key");
        }

        byte[] additionalData = new byte[0];
        byte[] secretKey = new byte[0];
        // Output is sized to the ciphertext, which is the message plus a 16-byte tag.
        byte[] cipherTextBytes = new byte[message.length + 16];
        int[] cipherTextLength = new int[1];

        int code = Sodium.crypto_aead_chacha20poly1305_encrypt(cipherTextBytes, cipherTextLength, message, message.length, additionalData, additionalData.length, secretKey, nonce, currentSessionKey.getBytes());

        // success ==> return value will be 0
        if (code != 0) {
            throw new EncryptException("Failed to encrypt the message");
        }

        // Only the length reported by libsodium is kept, so the returned bytes hold ciphertext and
        // tag without the unused buffer tail.
        byte[] justDataBytes = Arrays.copyOfRange(cipherTextBytes, 0, cipherTextLength[0]);
        return new KeyBytes(justDataBytes);
    }

    private EncryptedBundle encryptBundle(byte[] idData, Bundle data) throws EncryptException {
        // [NOTE] You have to check session key is not null before encrypt
        int nonceIntValue = nextNonce();
        // Nonce layout (8 bytes): bytes 0-3 are the counter in little-endian, byte 6 is set below
        // to 1 for the id part and 2 for the data part, the rest stay 0. Counter 5 gives 05 00 00
        // 00 00 00 02 00 for the data part, so id and data never share a nonce under one key.
        byte[] nonce = Arrays.copyOf(BundleUtil.intToBytes(nonceIntValue), 8);


        LogHelper.d(TAG, "encryptBundle: " + nonceIntValue);

        // (1) Make encrypted ID_KEY
        // ----------------------------------
        KeyBytes idKeyBundle = null;
        if (idData != null) {
            // set nonce-specifier to 1: means ID_KEY
            nonce[6] = 1;
            idKeyBundle = CryptoContext.getInstance().encryptMessage(nonce, idData);
        }

        // (2) Make encrypted DATA_KEY
        // ----------------------------------
        // set nonce-specifier to 2: means DATA_KEY
        nonce[6] = 2;
        KeyBytes dataKeyBundle = CryptoContext.getInstance().encryptMessage(nonce, BundleUtil.serializeBundle(data));

        if (idKeyBundle == null) {
            return new EncryptedBundle(CryptoContext.getInstance().getEpoch(), nonceIntValue, dataKeyBundle);
        } else {
            return new EncryptedBundle(CryptoContext.getInstance().getEpoch(), nonceIntValue, idKeyBundle, dataKeyBundle);
        }
    }

    EncryptedBundle encryptString(String id, Bundle data) throws EncryptException {
        byte[] idBytes;
        try {
            idBytes = id.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncryptException("UnsupportedEncodingException");
        }

        return encryptBundle(idBytes, data);
    }

    EncryptedBundle encryptInt(int id, Bundle data) throws EncryptException {
        return encryptBundle(BundleUtil.intToBytes(id), data);
    }

    EncryptedBundle encryptBundleOnly(Bundle data) throws EncryptException {
        return encryptBundle(null, data);
    }

    /**
     * decrypt cipher-message with given nonce-bytes
     *
     * @param nonce         nonce for decrypt
     * @param encryptedData message for decryption
     * @return decrypted bytes
     * @throws DecryptException exception thrown when decryption fails
     */
    byte[] decryptMessage(byte[] nonce, KeyBytes encryptedData) throws DecryptException {
        // return decrypted value
        if (sessionKey == null) {
            throw new DecryptException("Failed to decrypt the message: No session key");
        }

        byte[] cipherTextBytes = encryptedData.getBytes();
        byte[] additionalData = new byte[0];
        byte[] secretKey = new byte[0];
        // Plaintext buffer is sized to the ciphertext, which is never shorter than the plaintext.
        byte[] plainTextBytes = new byte[cipherTextBytes.length];
        int[] plainTextLength = new int[1];

        int code = Sodium.crypto_aead_chacha20poly1305_decrypt(plainTextBytes, plainTextLength, secretKey, cipherTextBytes, cipherTextBytes.length, additionalData, additionalData.length, nonce, sessionKey.getBytes());
        if (code != 0) {
            throw new DecryptException("Failed to decrypt the message");
        }

        return Arrays.copyOfRange(plainTextBytes, 0, plainTextLength[0]);
    }

    private Pair<byte[], Bundle> decryptPayload(EncryptedBundle bundle) throws DecryptException {
        // [NOTE] You have to check session key is not null before decrypt

        byte[] nonce = Arrays.copyOf(BundleUtil.intToBytes(bundle.getSequenceNumber()), 8);

        // (1) Get ID_KEY value
        // ----------------------------------
        byte[] idKey = null;

        KeyBytes idKeyBundle = bundle.getIdKey();
        if (idKeyBundle != null) {
            // set nonce-specifier to 1: means ID_KEY
            nonce[6] = 1;
            idKey = CryptoContext.getInstance().decryptMessage(nonce, idKeyBundle);
        }

        // (2) Get DATA_KEY value
        // ----------------------------------
        // set nonce-specifier to 2: means DATA_KEY
        nonce[6] = 2;
        byte[] dataKey = CryptoContext.getInstance().decryptMessage(nonce, bundle.getDataKey());

        return new Pair<>(idKey, BundleUtil.deserializeBundle(dataKey));
    }

    Pair<String, Bundle> decryptString(EncryptedBundle bundle) throws DecryptException {
        try {
            Pair<byte[], Bundle> v = decryptPayload(bundle);

            // Throws NullPointerException when the bundle carries no id part, because v.first is
            // then null.
            String id = new String(v.first, "UTF-8");
            return new Pair<>(id, v.second);
        } catch (UnsupportedEncodingException e) {
            throw new DecryptException("UnsupportedEncodingException");
        }
    }

    Pair<Integer, Bundle> decryptInt(EncryptedBundle bundle) throws DecryptException {
        Pair<byte[], Bundle> v = decryptPayload(bundle);

        // Needs an id part of at least 4 bytes, as produced by encryptInt.
        int id = BundleUtil.bytesToInt(v.first);
        return new Pair<>(id, v.second);
    }

    Bundle decryptBundle(EncryptedBundle bundle) throws DecryptException {
        Pair<byte[], Bundle> v = decryptPayload(bundle);
        return v.second;
    }

    void advanceEpoch() {
        advanceEpochBy(1);
    }

    /**
     * Clears all keys and moves the epoch by step, then makes a fresh key pair for the new epoch.
     */
    void advanceEpochBy(int step) {
        resetStateBy(step);
        generateKeyPair();
    }

    void resetState() {
        resetStateBy(1);
    }

    void resetStateBy(int step) {
        synchronized (stateLock) {
            this.localSecretKey = null;
            this.sessionKey = null;
            this.remotePublicKey = null;
            this.localPublicKey = null;
            this.pendingFlag = false;
        }
        synchronized (counterLock) {
            // The epoch only changes here; the nonce counter is not reset, so nonces keep rising
            // across epochs.
            this.epoch = this.epoch + step;
        }
    }

    /**
     * The peer acked that it could not decrypt what we sent: the session and keys are dropped, so the next
     * encrypted send starts a new handshake.
     */
    void onRemoteDecryptFailed() {
        resetState();
    }

    boolean hasSessionKey() {
        return sessionKey != null;
    }

    boolean hasLocalKeyPair() {
        return localSecretKey != null;
    }

    boolean isDifferentFromLocalKey(KeyBytes remoteKey) {
        KeyBytes currentLocalKey = localPublicKey;
        return currentLocalKey == null || !currentLocalKey.isSameKey(remoteKey);
    }

    boolean awaitingRemoteKey() {
        return localPublicKey != null && remotePublicKey == null;
    }

    HandshakeBundle createHandshakeBundle() {
        // Epoch and keys are read without a lock, so under concurrent resets the three values may
        // come from different states.
        return new HandshakeBundle(epoch, localPublicKey, remotePublicKey);
    }

    int getEpoch() {
        return epoch;
    }

    int getEpochDelta(BaseBundle bundle) {
        // Positive when the peer's bundle belongs to a later epoch than ours, negative when
        // earlier.
        return bundle.getEpoch() - epoch;
    }

    /**
     * getter of the `nonce` for encryption
     *
     * @return nonce-counter value
     */
    private int nextNonce() {
        synchronized (nonceLock) {
            int ret = nonceCounter;
            // Wraps to 0 after Integer.MAX_VALUE - 1, so the counter stays non-negative; a wrapped
            // value reuses a nonce already used under the same session key.
            nonceCounter = (nonceCounter + 1) % Integer.MAX_VALUE;
            return ret;
        }
    }

    /**
     * Update pending flag and return isUpdated or not
     *
     * @param flag new value of the pending flag
     * @return isUpdated
     */
    boolean updateFlag(boolean flag) {
        synchronized (stateLock) {
            // Reports whether the flag actually changed, so callers act only on transitions.
            boolean res = pendingFlag != flag;
            pendingFlag = flag;
            return res;
        }
    }

    /**
     * load sodium
     */
    private void loadSodium() {
        // Loads the native library before any Sodium call; the constructor runs it first for that
        // reason.
        NaCl.sodium();
    }

    static class EncryptException extends Exception {
        EncryptException(String msg) {
            super(msg);
        }
    }

    static class DecryptException extends Exception {
        DecryptException(String msg) {
            super(msg);
        }
    }
}
