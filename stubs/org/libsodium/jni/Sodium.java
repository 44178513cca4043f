// Stand-in for libsodium-jni (org.libsodium.jni): not served by any registry; only the members this project calls.
// A small working replacement handing the work to Bouncy Castle: X25519 (Curve25519 scalar multiplication),
// the original ChaCha20-Poly1305 AEAD (8-byte nonce, 16-byte tag) and random bytes.
package org.libsodium.jni;

import org.bouncycastle.crypto.engines.ChaChaEngine;
import org.bouncycastle.crypto.macs.Poly1305;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.math.ec.rfc7748.X25519;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class Sodium {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int TAG_BYTES = 16;

    public static void randombytes_buf(byte[] buf, int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        System.arraycopy(bytes, 0, buf, 0, size);
    }

    public static int crypto_scalarmult_curve25519_base(byte[] q, byte[] n) {
        X25519.scalarMultBase(n, 0, q, 0);
        return 0;
    }

    public static int crypto_scalarmult_curve25519(byte[] q, byte[] n, byte[] p) {
        X25519.scalarMult(n, 0, p, 0, q, 0);
        int bits = 0;
        for (int i = 0; i < X25519.POINT_SIZE; i++) {
            bits |= q[i];
        }
        return bits == 0 ? -1 : 0;
    }

    public static int crypto_aead_chacha20poly1305_encrypt(byte[] c, int[] clen, byte[] m, int mlen, byte[] ad, int adlen,
                                                           byte[] nsec, byte[] npub, byte[] k) {
        ChaChaEngine chacha = init(npub, k);
        byte[] polyKey = firstBlock(chacha);
        chacha.processBytes(m, 0, mlen, c, 0);
        tag(polyKey, ad, adlen, c, mlen, c, mlen);
        clen[0] = mlen + TAG_BYTES;
        return 0;
    }

    public static int crypto_aead_chacha20poly1305_decrypt(byte[] m, int[] mlen, byte[] nsec, byte[] c, int clen, byte[] ad,
                                                           int adlen, byte[] npub, byte[] k) {
        if (clen < TAG_BYTES) {
            return -1;
        }
        int length = clen - TAG_BYTES;
        ChaChaEngine chacha = init(npub, k);
        byte[] polyKey = firstBlock(chacha);
        byte[] expected = new byte[TAG_BYTES];
        tag(polyKey, ad, adlen, c, length, expected, 0);
        byte[] given = new byte[TAG_BYTES];
        System.arraycopy(c, length, given, 0, TAG_BYTES);
        if (!MessageDigest.isEqual(expected, given)) {
            return -1;
        }
        chacha.processBytes(c, 0, length, m, 0);
        mlen[0] = length;
        return 0;
    }

    private static ChaChaEngine init(byte[] npub, byte[] k) {
        ChaChaEngine chacha = new ChaChaEngine(20);
        chacha.init(true, new ParametersWithIV(new KeyParameter(k, 0, 32), npub, 0, 8));
        return chacha;
    }

    /**
     * The Poly1305 key is the first 32 bytes of key-stream block 0; the message is enciphered from block 1 on.
     */
    private static byte[] firstBlock(ChaChaEngine chacha) {
        byte[] block = new byte[64];
        chacha.processBytes(new byte[64], 0, 64, block, 0);
        byte[] polyKey = new byte[32];
        System.arraycopy(block, 0, polyKey, 0, 32);
        return polyKey;
    }

    /**
     * Original construction: the MAC covers ad, le64(adlen), ciphertext, le64(ciphertext length), without padding.
     */
    private static void tag(byte[] polyKey, byte[] ad, int adlen, byte[] c, int length, byte[] out, int outOff) {
        Poly1305 poly = new Poly1305();
        poly.init(new KeyParameter(polyKey));
        poly.update(ad, 0, adlen);
        poly.update(le64(adlen), 0, 8);
        poly.update(c, 0, length);
        poly.update(le64(length), 0, 8);
        poly.doFinal(out, outOff);
    }

    private static byte[] le64(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }
}
