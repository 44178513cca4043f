package com.zenvitec.buzzscreen.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptoContextTest {
    @Test
    public void encryptedBundleRoundTrips() throws Exception {
        CryptoContext crypto = CryptoContext.getInstance();
        crypto.resetState();
        crypto.generateKeyPair();
        // Talking to itself: the session key is the shared secret of its own two keys.
        crypto.updateRemoteKey(crypto.createHandshakeBundle().getSenderKey());
        crypto.generateSessionKey();

        Bundle data = new Bundle();
        data.putString("KEY_USER_ID", "user-1");
        EncryptedBundle encrypted = crypto.encryptInt(2000, data);

        byte[] idCipher = encrypted.getIdKey().getBytes();
        assertEquals(4 + 16, idCipher.length);
        assertNotEquals(2000, BundleUtil.bytesToInt(idCipher));
        Pair<Integer, Bundle> decrypted = crypto.decryptInt(encrypted);
        assertEquals(2000, (int) decrypted.first);
        assertEquals("user-1", decrypted.second.getString("KEY_USER_ID"));
    }

    @Test
    public void eventHandshakeWithoutOurKeyMakesNewKeysAndASession() {
        new EventHandler(RuntimeEnvironment.getApplication(), "com.qualavik.hellopet");
        CryptoContext crypto = CryptoContext.getInstance();
        crypto.resetState();
        byte[] peerKey = new byte[32];
        peerKey[0] = 9;
        Bundle handshake = new Bundle();
        // The peer is in our epoch but holds no key of ours.
        handshake.putSerializable("HANDSHAKE_BUNDLE", new HandshakeBundle(crypto.getEpoch(), new KeyBytes(peerKey), null));

        EventHandler.dispatchEvent("EVENT_ZENVITEC_BRIDGE_CRYPTO", handshake);

        assertTrue(crypto.hasSessionKey());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        HandshakeBundle reply = (HandshakeBundle) sent.get(sent.size() - 1).getSerializableExtra("HANDSHAKE_BUNDLE");
        assertTrue(reply.getReceiverKey().isSameKey(new KeyBytes(peerKey)));
    }
}
