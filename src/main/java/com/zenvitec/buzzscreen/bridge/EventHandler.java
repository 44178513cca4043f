/*
 * Sends named events as explicit broadcasts to EventReceiver in a target package. Incoming events
 * go to listeners held in a static map, with one listener per event name. When the crypto library
 * is integrated, an inner CryptoManager adds encrypted delivery. It exchanges handshake bundles
 * that carry public keys, sends events as encrypted bundles, and keeps unacknowledged ones until
 * an ack arrives. All crypto traffic uses one event name, so it travels the same broadcast and
 * listener paths as plain events, while CryptoContext keeps the keys, epochs and sequence numbers.
 */
package com.zenvitec.buzzscreen.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EventHandler {
	private static final String TAG = EventHandler.class.getSimpleName();
	/**
	 * Every instance shares this map, and adding under an existing name replaces the earlier
	 * listener.
	 */
	private static final Map<String, OnEventListener> listeners = new HashMap<String, OnEventListener>();
	/**
	 * The first EventHandler built with the library integrated creates this single manager. The
	 * manager is an inner instance, so all its sends use that handler's context and packageName.
	 */
	private static CryptoManager cryptoManager;
	private Context context ;
	private String packageName ;

	public EventHandler(final Context context, final String packageName) {
		this.context = context ;
		this.packageName = packageName ;

		if (CryptoContext.isLibraryIntegrated()) {
			initCryptoManager();
		}

		LogHelper.d(TAG, "event handler to package: " + packageName);
	}

    /**
     * The instance is discarded; the call matters only because it creates the shared
     * CryptoManager.
     */
    public static void init(Context context, String packageName) {
        new EventHandler(context, packageName);
    }

    public static void addOnEventListener(final String eventName, final OnEventListener listener) {
		listeners.put(eventName, listener);
	}

	public static void removeOnEventListener(final String eventName) {
		listeners.remove(eventName);
	}

	static void dispatchIntent(final Intent intent) {
		dispatchEvent(intent.getAction(), intent.getExtras());
	}

	static void dispatchEvent(final String eventName, final Bundle bundle) {
		OnEventListener listener = listeners.get(eventName);
		if(listener != null) {
			// A missing bundle is replaced by an empty one, so listeners never receive null.
			listener.onEvent(bundle == null ? new Bundle() : bundle);
		}
	}
	
	public void post(final String eventName) {
		post(eventName, null);
	}

	public void post(final String eventName, final Bundle bundle) {
	    this.post(eventName, bundle, false);
    }

	public void post(final String eventName, final Bundle bundle, boolean encrypted) {
        // Encryption happens only when the caller asks for it, BundleUtil allows it for the
        // target, and a CryptoManager exists. Otherwise the event goes out unencrypted.
        if (encrypted && BundleUtil.isEncryptionEnabled(context, this.packageName) && cryptoManager != null) {
            cryptoManager.sendBundleWithEncrypt(eventName, bundle);
        } else {
            // Fallback to non-encrypted event delivery
            postBundle(eventName, bundle);
        }
    }

    public void postBundle(final String eventName, final Bundle bundle) {
		Intent intent = new Intent(eventName);
		// The explicit component limits delivery to the EventReceiver in the target package, and
		// the action carries the event name.
		intent.setComponent(new ComponentName(packageName, EventReceiver.class.getName()));
		if (bundle != null) {
			intent.putExtras(bundle);
		}

		context.sendBroadcast(intent);
		
		LogHelper.d(TAG, "post " + eventName);
	}

	private void initCryptoManager() {
        LogHelper.d(TAG, "initCryptoManager");

	    if (cryptoManager != null) {
	        return;
        }
        // init singleton cryptoManager
        cryptoManager = new CryptoManager();
    }

    private class CryptoManager {
        /**
         * Maps each unacknowledged event to the sequence number it was last sent with, or to null
         * if it has not been encrypted yet. Pair compares its parts with equals, so posting the
         * same name with the same Bundle object replaces the entry.
         */
        Map<Pair<String, Bundle>, Integer> pendingBundles = new HashMap<Pair<String, Bundle>, Integer>();

        CryptoManager() {
            // Creating the manager also starts listening. One incoming bundle may carry a
            // handshake, an encrypted event and an ack, and they are handled in that order.
            EventHandler.addOnEventListener("EVENT_ZENVITEC_BRIDGE_CRYPTO", new EventHandler.OnEventListener() {
                @Override
                public void onEvent(Bundle bundle) {
                    Serializable payload = bundle.getSerializable("HANDSHAKE_BUNDLE");
                    if (payload != null) {
                        cryptoManager.onReceivedHandshake((HandshakeBundle) payload);
                    }

                    payload = bundle.getSerializable("ENCRYPTED_BUNDLE");
                    if (payload != null) {
                        cryptoManager.onReceivedEncrypted((EncryptedBundle) payload);
                    }

                    payload = bundle.getSerializable("ENCRYPTED_ACK_BUNDLE");
                    if (payload != null) {
                        cryptoManager.onReceivedEncryptedAck((EncryptedAckBundle) payload);
                    }
                }
            });
        }

        /**
         * A handshake from an older epoch is ignored. A newer one moves the local epoch forward,
         * stores the sender's key and answers with a handshake. At equal epochs, if the sender
         * targeted a key other than the local one, a fresh key pair and session key are made and
         * announced. Otherwise a missing session key is created, a changed remote key is answered,
         * and pending events are resent when updateFlag reports a change.
         */
        void onReceivedHandshake(HandshakeBundle bundle) {
            LogHelper.d(TAG, "onReceivedHandshake");

            KeyBytes senderKey = bundle.getSenderKey();
            if (senderKey == null) {
                return;
            }

            KeyBytes senderTargetKey = bundle.getReceiverKey();
            int epochDelta = CryptoContext.getInstance().getEpochDelta(bundle);

            if (epochDelta != 0) {
                LogHelper.d(TAG, "onReceivedHandshake: different handshake version is detected");

                if (epochDelta < 0) {
                    return;
                }

                CryptoContext.getInstance().advanceEpochBy(epochDelta);

                CryptoContext.getInstance().updateRemoteKey(senderKey);
                sendHandshake();
                return;
            }

            boolean didUpdateRemoteKey = CryptoContext.getInstance().updateRemoteKey(senderKey);
            if (CryptoContext.getInstance().isDifferentFromLocalKey(senderTargetKey)) {
                CryptoContext.getInstance().generateKeyPair();
                CryptoContext.getInstance().generateSessionKey();
                sendHandshake();
            } else {
                if (!CryptoContext.getInstance().hasSessionKey()) {
                    CryptoContext.getInstance().generateSessionKey();
                }
                if (didUpdateRemoteKey) {
                    sendHandshake();
                }
                if (CryptoContext.getInstance().updateFlag(true)) {
                    resendPending();
                }
            }
        }

        void onReceivedEncrypted(EncryptedBundle encryptedBundle) {
            LogHelper.d(TAG, "onReceivedEncrypted");

            int epochDelta = CryptoContext.getInstance().getEpochDelta(encryptedBundle);

            if (epochDelta != 0) {
                LogHelper.d(TAG, "onReceivedEncrypted: failed to decrypt: different handshake version");

                if (epochDelta < 0) {
                    return;
                }

                // This moves one epoch further than the delta, unlike the handshake path, so the
                // handshake sent next carries an epoch past the one this bundle came with.
                CryptoContext.getInstance().advanceEpochBy(epochDelta + 1);
                sendHandshake();
                return;
            }

            try {
                Pair<String, Bundle> decryptedBundle = CryptoContext.getInstance().decryptString(encryptedBundle);
                dispatchEvent(decryptedBundle.first, decryptedBundle.second);
                // Each decrypted event is acknowledged with its sequence number so the sender can
                // drop it from pending. A failure is acknowledged with the failed flag.
                sendEncryptedAck(encryptedBundle.getSequenceNumber(), false);
                LogHelper.d(TAG, "onReceivedEncrypted: successfully decrypted");
            } catch (CryptoContext.DecryptException e) {
                LogHelper.e(TAG, e.getLocalizedMessage());
                sendEncryptedAck(encryptedBundle.getSequenceNumber(), true);

                // A new handshake starts only when the manager is not already waiting for the
                // remote key.
                if (!CryptoContext.getInstance().awaitingRemoteKey()) {
                    CryptoContext.getInstance().advanceEpoch();
                    sendHandshake();
                }

                LogHelper.d(TAG, "onReceivedEncrypted: failed to decrypt");
            }
        }

        void onReceivedEncryptedAck(EncryptedAckBundle encryptedAckBundle) {
            LogHelper.d(TAG, "onReceivedEncryptedAck");

            if (encryptedAckBundle.isDecryptFailed()) {
                CryptoContext.getInstance().onRemoteDecryptFailed();
                return;
            }

            int sequenceNumber = encryptedAckBundle.getSequenceNumber();
            Pair<String, Bundle> purgePendingEntry = null;

            // This is a linear search by value. Only the first entry with a matching number is
            // removed, and entries holding null never match.
            for (Pair<String, Bundle> pendingEntry : pendingBundles.keySet()) {
                Integer sequenceNumberBox = pendingBundles.get(pendingEntry);
                if (sequenceNumberBox != null && sequenceNumberBox == sequenceNumber) {
                    purgePendingEntry = pendingEntry;
                    break;
                }
            }

            if (purgePendingEntry != null) {
                pendingBundles.remove(purgePendingEntry);
            }
        }

        /**
         * Re-encrypts each pending entry and stores its new sequence number, or null if encryption
         * failed. Putting an existing key only replaces its value, so the keySet iteration is not
         * disturbed.
         */
        synchronized void resendPending() {
            for (Pair<String, Bundle> pendingEntry : pendingBundles.keySet()) {
                Integer sequenceNumber = null;
                try {
                    sequenceNumber = sendEncrypted(pendingEntry.first, pendingEntry.second);
                } catch (CryptoContext.EncryptException e) {
                    LogHelper.e(TAG, "FailToEncryptException: " + e.fillInStackTrace());
                }
                pendingBundles.put(pendingEntry, sequenceNumber);
            }
        }

        void sendHandshake() {
            LogHelper.d(TAG, "sendHandshake");
            HandshakeBundle bundle = CryptoContext.getInstance().createHandshakeBundle();
            Bundle outBundle = new Bundle();
            outBundle.putSerializable("HANDSHAKE_BUNDLE", bundle);

            postBundle("EVENT_ZENVITEC_BRIDGE_CRYPTO", outBundle);
        }

        /**
         * With a session key, the event is sent at once and stays pending until it is acked.
         * Without one, it is queued with null, and a handshake with a new epoch starts only if no
         * local key pair exists. Otherwise the event waits for resendPending.
         */
        synchronized void sendBundleWithEncrypt(String name, Bundle bundle) {
            LogHelper.d(TAG, "sendBundleWithEncrypt");

            Integer sequenceNumber = null;
            if (CryptoContext.getInstance().hasSessionKey()) {
                try {
                    sequenceNumber = sendEncrypted(name, bundle);
                } catch (CryptoContext.EncryptException e) {
                    LogHelper.e(TAG, "FailToEncryptException: " + e.fillInStackTrace());
                }
                this.pendingBundles.put(new Pair<String, Bundle>(name, bundle), sequenceNumber);
            } else {
                this.pendingBundles.put(new Pair<String, Bundle>(name, bundle), null);
                if (CryptoContext.getInstance().hasLocalKeyPair()) {
                    return;
                }
                CryptoContext.getInstance().advanceEpoch();
                sendHandshake();
            }
        }

        void sendEncryptedAck(int sequenceNumber, boolean failed) {
            EncryptedAckBundle encryptedAckBundle = new EncryptedAckBundle(
                    CryptoContext.getInstance().getEpoch(),
                    sequenceNumber, failed);
            Bundle outBundle = new Bundle();
            outBundle.putSerializable("ENCRYPTED_ACK_BUNDLE", encryptedAckBundle);

            postBundle("EVENT_ZENVITEC_BRIDGE_CRYPTO", outBundle);
        }

        /**
         * Returns the sequence number of the bundle CryptoContext built, which is the number acks
         * are matched on.
         */
        synchronized int sendEncrypted(String name, Bundle bundle) throws CryptoContext.EncryptException {
            EncryptedBundle encryptedBundle = CryptoContext.getInstance().encryptString(name, bundle);
            Bundle outBundle = new Bundle();
            outBundle.putSerializable("ENCRYPTED_BUNDLE", encryptedBundle);
            postBundle("EVENT_ZENVITEC_BRIDGE_CRYPTO", outBundle);

            return encryptedBundle.getSequenceNumber();
        }
    }

	public interface OnEventListener {
		void onEvent(Bundle bundle);
	}
}
