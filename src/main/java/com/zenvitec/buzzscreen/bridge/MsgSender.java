package com.zenvitec.buzzscreen.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p><b>MsgSender</b> is a message based communication module between two processes(applications). This class is a client
 * which is used to send a request data and get response. After you call {@link #init(Context, String)},
 * calling {@link #send(Request)} will send data to the process(application) installed package name specified in
 * <i>packageName</i> parameter.</p>
 */
@SuppressWarnings("unused")
public class MsgSender {

    /**
     * Used only as the log tag, so log lines show the simple class name.
     */
    private static final String TAG = MsgSender.class.getSimpleName();

    /**
     * One crypto manager per MsgSender, so encrypted traffic goes through this instance's
     * sendRequest to its own target package; each one registers the responder for code 500.
     */
    private CryptoManager cryptoManager;

    /**
     * In the order they were sent. The peer answers in that order with the request's code, so a
     * reply goes to the oldest pending request of its code.
     */
    private final List<Request> pendingRequests = new ArrayList<>();
    /** The pending requests that have gone out, so that each goes out once. */
    private final Set<Request> sentRequests = new HashSet<>();
    private final Object lock = new Object();
    private final Messenger replyMessenger;
    private final Handler mainHandler;
    private final Context context;
    private final String packageName;

    private Messenger serviceMessenger;
    private ServiceConnection serviceConnection;
    private boolean bound;

    /**
     * You can initialize <b>MsgSender</b> with this function.
     *
     * @param context     a context object
     * @param packageName this is the package name of target application installed in the same device. This should correspond to the package name
     *                    of another app which hosts MessengerService.
     */
    public static void init( Context context, String packageName ) {

        LogHelper.setPackageName( context.getPackageName() );
        // The instance is not kept; its only lasting effect is the code 500 responder its crypto
        // manager may register.
        new MsgSender( context, packageName );
    }

    /**
     * Creates a <b>MsgSender</b> and, if the crypto library is integrated, sets up the crypto manager.
     *
     * @param context     a context object
     * @param packageName this is the package name of target application installed in the same device. This should correspond to the package name
     *                    of another app which hosts MessengerService.
     */
    public MsgSender( Context context, String packageName ) {

        // The application context is kept so that binding outlives any activity passed in.
        this.context = context.getApplicationContext();
        this.packageName = packageName;
        replyMessenger = new Messenger( new IncomingHandler() );
        mainHandler = new Handler( Looper.getMainLooper() );

        // Without the crypto library, cryptoManager stays null and send(request, true) falls back
        // to plain sending.
        if ( CryptoContext.isLibraryIntegrated() ) {
            initCryptoManager();
        }
    }

    /**
     * Unbind the service which is already bound by {@link #bindService(ConnectionCallback)}.
     */
    private void unbindService() {
        LogHelper.d( TAG, "unBindService" );
        if ( serviceConnection != null ) {
            try {
                // Unbinding a connection the system no longer knows throws
                // IllegalArgumentException; it is swallowed so cleanup still clears the fields
                // below.
                context.unbindService( serviceConnection );
            } catch ( IllegalArgumentException e ) {
                e.printStackTrace();
            }
            serviceConnection = null;
        }
        bound = false;
        // Dropping all main-handler callbacks also cancels any pending request timeout.
        mainHandler.removeCallbacksAndMessages( null );
    }

    /**
     * Bind to {@link MessengerService} with a process(Application) which you want to send a request.
     *
     * @param callback {@link com.zenvitec.buzzscreen.bridge.MsgSender.ConnectionCallback} Object
     */
    private void bindService( final ConnectionCallback callback ) {
        LogHelper.d( TAG, "bindService" );

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected( ComponentName name, IBinder service ) {
                LogHelper.d( TAG, "onServiceConnected" );
                // Any reconnect replaces the messenger, so later sends go to the new binder.
                serviceMessenger = new Messenger( service );

                if ( callback != null ) {
                    callback.onConnected();
                }
            }

            @Override
            public void onServiceDisconnected( ComponentName name ) {
                LogHelper.d( TAG, "onServiceDisconnected" );
                // bound stays true here, so sendRequest fails new requests as temporarily
                // disconnected instead of binding again.
                serviceMessenger = null;
            }
        };

        Intent intent = new Intent();
        // The service class name is resolved locally, so the peer must host MessengerService under
        // the same fully qualified name.
        intent.setComponent( new ComponentName( packageName, MessengerService.class.getName() ) );
        try {
            // bindService returns false when the component cannot be found; the connection is
            // still released in unbindService.
            bound = context.bindService( intent, serviceConnection, Context.BIND_AUTO_CREATE );
            if ( !bound ) {
                if ( callback != null ) {
                    callback.onFailed( Request.FailReason.SERVICE_NOT_CONNECTED );
                }

                unbindService();
            }
        } catch ( SecurityException e ) {
            e.printStackTrace();
            if ( callback != null ) {
                callback.onFailed( Request.FailReason.SERVICE_NOT_CONNECTED );
            }

            unbindService();
        }
    }

    public void send( Request request ) {
        send( request, false );
    }

    public void send( Request request, boolean useEncryption ) {
        LogHelper.d( TAG, "send" );
        // Encryption is used only when asked for, enabled for the peer, and the crypto manager
        // exists; otherwise the request goes out in plain form.
        if ( useEncryption && BundleUtil.isEncryptionEnabled( context, packageName ) && cryptoManager != null ) {
            cryptoManager.sendEncryptedRequest( request );
        } else {
            sendRequest( request );
        }
    }

    /**
     * Send a request data to another process(Application). It calls {@link android.os.Messenger#send(Message)} to send
     * the data. Before sending it, it should bind to the service of the other process. If it's already bound to the service,
     * it just sends the data.
     *
     * @param request {@link Request} object encapsulating all the data needed for making a request.
     * @see #sendPendingRequests()
     * @see #sendMessage(Request)
     * @see #failRequest(Request, Request.FailReason)
     * @see #completeRequest(Request, Bundle)
     */
    void sendRequest( Request request ) {
        LogHelper.d( TAG, "sendRequest" );

        synchronized ( lock ) {
            // The request is recorded before binding so the connect callback finds it among the
            // pending requests.
            pendingRequests.add( request );
        }

        if ( bound ) {
            if ( serviceMessenger != null ) {
                sendPendingRequests();
            } else {
                // Only this request fails; others already pending keep waiting for the timeout.
                failRequest( request, Request.FailReason.TEMPORARILY_DISCONNECTED );
            }
        } else {
            bindService( new ConnectionCallback() {
                @Override
                public void onConnected() {
                    sendPendingRequests();
                }

                @Override
                public void onFailed( Request.FailReason reason ) {
                    failRequest( request, reason );
                }
            } );
        }

        // Every send restarts one shared 5000 ms timer, so a burst of sends pushes back the
        // timeout of earlier requests too.
        scheduleTimeout( 5000 );
    }

    /**
     * Send all the requests which are in {@link #pendingRequests}.
     *
     * <p>After sending the pending requests, it checks if there are no more pending requests to wait. Then, it unbinds the service.</p>
     */
    private void sendPendingRequests() {
        synchronized ( lock ) {
            // The list is copied because failRequest removes entries from it during the
            // loop.
            for ( Request pendingRequest : new ArrayList<>( pendingRequests ) ) {
                // Requests stay pending after a successful send and are removed only when a reply
                // or a failure arrives; one that has gone out is not sent again.
                if ( !sentRequests.add( pendingRequest ) ) {
                    continue;
                }
                try {
                    sendMessage( pendingRequest );
                } catch ( RemoteException e ) {
                    e.printStackTrace();
                    failRequest( pendingRequest, Request.FailReason.SERVICE_NOT_CONNECTED );
                }
            }
        }

        // This check runs outside the lock; normally it empties only after every send failed.
        if ( pendingRequests.isEmpty() ) {
            unbindService();
        }
    }

    /**
     * Send a request to the target process(Application)
     *
     * @param request a request object
     * @throws RemoteException this exception can be thrown while invoking {@link android.os.Messenger#send(Message)}.
     */
    private void sendMessage( Request request ) throws RemoteException {
        Message msg = Message.obtain( null, request.getCode() );
        if ( request.getData() != null ) {
            msg.setData( request.getData() );
        }
        msg.replyTo = replyMessenger;
        serviceMessenger.send( msg );
    }

    /**
     * It registers timeout handling. After the amount of time specified in "milliseconds",
     * the timeout function will be called. It unbinds the service if it's bound and calls fail callback
     * for the remaining requests with {@link Request.FailReason#REQUEST_TIMEOUT}.
     *
     * @param milliseconds time threshold for timeout
     */
    private void scheduleTimeout( int milliseconds ) {
        // Clears every callback on the main handler, including an earlier timeout, so only one
        // timeout is ever scheduled.
        mainHandler.removeCallbacksAndMessages( null );
        mainHandler.postDelayed( new Runnable() {
            @Override
            public void run() {
                if ( bound ) {
                    unbindService();
                }

                synchronized ( lock ) {
                    // Copied for the same reason as in sendPendingRequests: failRequest changes
                    // the list.
                    for ( Request request : new ArrayList<>( pendingRequests ) ) {
                        failRequest( request, Request.FailReason.REQUEST_TIMEOUT );
                    }
                }
            }
        }, milliseconds );
    }

    /**
     * It fails the request by calling {@link Request.OnResponseListener#onFail(Request.FailReason)} and removes
     * the request from the {@link #pendingRequests}.
     *
     * @param request a failed request
     * @param reason  a fail reason
     */
    private void failRequest( Request request, Request.FailReason reason ) {
        if ( request.getListener() != null ) {
            // The listener runs before removal and may itself send new requests under the same
            // code.
            request.getListener().onFail( reason );
        }

        synchronized ( lock ) {
            pendingRequests.remove( request );
            sentRequests.remove( request );
        }
    }

    /**
     * It completes the request by calling {@link Request.OnResponseListener#onResponse(Bundle)} and removes
     * the request from the {@link #pendingRequests}.
     *
     * @param request a succeeded request
     * @param data    the response data
     */
    private void completeRequest( Request request, Bundle data ) {
        if ( request.getListener() != null ) {
            request.getListener().onResponse( data );
        }

        synchronized ( lock ) {
            pendingRequests.remove( request );
            sentRequests.remove( request );
        }
    }

    private void initCryptoManager() {
        LogHelper.d( TAG, "initCryptoManager" );
        if ( cryptoManager != null ) {
            return;
        }
        cryptoManager = new CryptoManager();
    }

    /**
     * The handler for the message came back from {@link MessengerService}
     */
    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage( Message msg ) {
            LogHelper.d( TAG, "handleMessage" );

            int msgCode = msg.what;
            // Replies whose code matches no pending request are ignored, but they can still
            // trigger the unbind below.
            Request request = null;
            synchronized ( lock ) {
                for ( Request pendingRequest : pendingRequests ) {
                    if ( pendingRequest.getCode() == msgCode ) {
                        request = pendingRequest;
                        break;
                    }
                }
            }
            if ( request != null ) {
                // Bit 0 of arg1 marks a reply the peer could not handle; any other value is taken
                // as a success.
                if ( ( msg.arg1 & 0x1 ) != 0 ) {
                    failRequest( request, Request.FailReason.UNKNOWN_REQUEST );
                } else {
                    completeRequest( request, msg.getData() );
                }
            }

            // The service is unbound once nothing is waiting, so each burst of requests binds
            // again.
            if ( pendingRequests.isEmpty() ) {
                unbindService();
            }
        }
    }

    /**
     * Provide a callback instance in {@link MsgSender#bindService(ConnectionCallback)}
     * Successful connection will trigger {@link #onConnected()}
     * Connection failure will trigger {@link #onFailed(Request.FailReason)}
     */
    private interface ConnectionCallback {
        void onConnected();

        void onFailed( Request.FailReason reason );
    }

    /**
     * Sends requests encrypted after a key handshake with the peer, keeping them buffered until the handshake completes.
     */
    @SuppressWarnings( "MemberCanBeMadeStatic" )
    private class CryptoManager {

        private final Map<Integer, EncryptedRequest> encryptedRequests = new HashMap<>();
        private final Object lock = new Object();
        private final Handler handler = new Handler( Looper.getMainLooper() );

        CryptoManager() {

            // Code 500 carries both handshake and encrypted frames; the same key names are used in
            // both directions.
            MsgRequestHandler.addResponder( 500, new MsgRequestHandler.Responder() {
                @Override
                public Bundle respond( Bundle data ) {

                    // Any inbound crypto message cancels a pending ack timeout.
                    handler.removeCallbacksAndMessages( null );

                    Bundle responseBundle = new Bundle();
                    Serializable handshakeSerializable = data.getSerializable( "HANDSHAKE_BUNDLE" );
                    if ( handshakeSerializable != null ) {
                        HandshakeBundle peerHandshake = ( HandshakeBundle ) handshakeSerializable;
                        // The reply always carries our own current handshake, so the peer can
                        // catch up with our keys.
                        HandshakeBundle returnedHandshake = cryptoManager.handleHandshake( peerHandshake );
                        if ( returnedHandshake != null ) {
                            responseBundle.putSerializable( "HANDSHAKE_BUNDLE", returnedHandshake );
                        }
                    }

                    Serializable encryptedSerializable = data.getSerializable( "ENCRYPTED_BUNDLE" );
                    if ( encryptedSerializable != null ) {

                        try {
                            EncryptedBundle encryptedBundle = ( EncryptedBundle ) encryptedSerializable;
                            Pair<EncryptedAckBundle, EncryptedBundle> encryptedResult = cryptoManager.handleEncrypted( encryptedBundle );
                            if ( encryptedResult.first != null ) {
                                responseBundle.putSerializable( "ENCRYPTED_ACK_BUNDLE", encryptedResult.first );
                            }
                            if ( encryptedResult.second != null ) {
                                responseBundle.putSerializable( "ENCRYPTED_BUNDLE", encryptedResult.second );
                            }
                        } catch ( MsgRequestHandler.ListenerNotFoundException e ) {
                            // This tells the peer that no handler exists for the decrypted request
                            // code.
                            responseBundle.putBoolean( "KEY_LISTENER_NOT_FOUND_EXCEPTION_DETECTED", true );
                        }
                    }

                    return responseBundle;
                }
            } );
        }

        HandshakeBundle handleHandshake( HandshakeBundle handshakeBundle ) {

            LogHelper.d( TAG, "onReceivedHandshake" );

            KeyBytes sendersPK = handshakeBundle.getSenderKey();
            if ( sendersPK == null ) {
                LogHelper.d( TAG, "sendersPK is null" );
                // A peer with no key yet gets our handshake, so it can start.
                return CryptoContext.getInstance().createHandshakeBundle();
            }

            KeyBytes receiversPK = handshakeBundle.getReceiverKey();
            int epochDelta = CryptoContext.getInstance().getEpochDelta( handshakeBundle );

            if ( epochDelta != 0 ) {

                LogHelper.d( TAG, "onReceivedHandshake: different handshake version is detected" );

                // A negative delta means the peer is behind; we only answer with our newer
                // handshake.
                if ( epochDelta < 0 ) {

                    return CryptoContext.getInstance().createHandshakeBundle();

                } else {
                    // When the peer is ahead, we jump to its epoch, take its key, and start a new
                    // handshake on the next loop turn.
                    CryptoContext.getInstance().advanceEpochBy( epochDelta );
                    CryptoContext.getInstance().updateRemoteKey( sendersPK );

                    sendHandshakeLater();
                    return CryptoContext.getInstance().createHandshakeBundle();
                }
            }

            LogHelper.d( TAG, "Same handshake key" );
            CryptoContext.getInstance().updateRemoteKey( sendersPK );

            // When the peer holds a stale copy of our public key, we make new keys and handshake
            // again rather than finishing.
            if ( CryptoContext.getInstance().isDifferentFromLocalKey( receiversPK ) ) {

                LogHelper.d( TAG, "Peer has different PK of mine" );

                CryptoContext.getInstance().generateKeyPair();
                CryptoContext.getInstance().generateSessionKey();

                sendHandshakeLater();

            } else {

                if ( !CryptoContext.getInstance().hasSessionKey() ) {
                    CryptoContext.getInstance().generateSessionKey();
                }

                // Buffered requests go out only on the change into the complete state, not on
                // every repeated handshake.
                boolean stateChanged = CryptoContext.getInstance().updateFlag( true );
                LogHelper.d( TAG, "Handshake state is changed into complete: " + ( stateChanged ) );

                if ( stateChanged ) {
                    sendBufferedRequests();
                }
            }

            return CryptoContext.getInstance().createHandshakeBundle();
        }

        Pair<EncryptedAckBundle, EncryptedBundle> handleEncrypted( EncryptedBundle encryptedBundle ) throws MsgRequestHandler.ListenerNotFoundException {

            LogHelper.d( TAG, "onReceivedEncrypted" );

            int epochDelta = CryptoContext.getInstance().getEpochDelta( encryptedBundle );

            if ( epochDelta != 0 ) {

                LogHelper.d( TAG, "onReceivedEncrypted: failed to decrypt: different handshake version" );

                if ( epochDelta > 0 ) {
                    // This moves one epoch past the peer, so our new handshake then carries a
                    // newer version than the peer's.
                    CryptoContext.getInstance().advanceEpochBy( epochDelta + 1 );
                    sendHandshake();
                }

                // A version mismatch is acknowledged as failed and returns no response bundle.
                EncryptedAckBundle encryptedAckBundle = new EncryptedAckBundle( CryptoContext.getInstance().getEpoch(), encryptedBundle.getSequenceNumber(), true );
                return new Pair<>( encryptedAckBundle, null );
            }

            EncryptedAckBundle encryptedAckBundle;
            EncryptedBundle responseBundle = null;

            try {

                Pair<Integer, Bundle> decryptedBundle = CryptoContext.getInstance().decryptInt( encryptedBundle );

                int requestCode = decryptedBundle.first;
                Bundle data = decryptedBundle.second;

                Bundle responseData = MsgRequestHandler.handleData( requestCode, data );

                responseBundle = CryptoContext.getInstance().encryptBundleOnly( responseData );
                encryptedAckBundle = new EncryptedAckBundle( CryptoContext.getInstance().getEpoch(), encryptedBundle.getSequenceNumber(), false );

                LogHelper.d( TAG, "onReceivedEncrypted: successfully decrypted" );

            } catch ( CryptoContext.DecryptException e ) {
                LogHelper.e( TAG, e.getLocalizedMessage() );

                // While already waiting for the peer's key, no new epoch or handshake is started,
                // which keeps decrypt failures from setting off repeated handshakes.
                if ( !CryptoContext.getInstance().awaitingRemoteKey() ) {
                    CryptoContext.getInstance().advanceEpoch();
                    sendHandshakeLater();
                }

                encryptedAckBundle = new EncryptedAckBundle( CryptoContext.getInstance().getEpoch(), encryptedBundle.getSequenceNumber(), true );
                LogHelper.d( TAG, "onReceivedEncrypted: failed to decrypt" );

            } catch ( CryptoContext.EncryptException e ) {
                LogHelper.e( TAG, e.getLocalizedMessage() );

                if ( !CryptoContext.getInstance().awaitingRemoteKey() ) {
                    CryptoContext.getInstance().advanceEpoch();
                    sendHandshakeLater();
                }

                encryptedAckBundle = new EncryptedAckBundle( CryptoContext.getInstance().getEpoch(), encryptedBundle.getSequenceNumber(), true );
                LogHelper.d( TAG, "onReceivedEncrypted: failed to encrypt the response bundle" );
            }

            return new Pair<>( encryptedAckBundle, responseBundle );
        }

        void handleEncryptedAck( EncryptedAckBundle ackBundle ) {

            LogHelper.d( TAG, "onReceivedEncryptedAck: " + ackBundle.getSequenceNumber() );
            int ackSequenceNumber = ackBundle.getSequenceNumber();
            EncryptedRequest succeededRequest = null;

            // Buffered requests are matched by encryption sequence number; entries with -1 never
            // match an ack.
            for ( EncryptedRequest encryptedRequest : encryptedRequests.values() ) {
                if ( ackSequenceNumber == encryptedRequest.getEncryptionSequenceNumber() ) {

                    succeededRequest = encryptedRequest;
                    break;
                }
            }

            if ( succeededRequest != null ) {
                synchronized ( lock ) {
                    encryptedRequests.remove( succeededRequest.getCode() );
                }
            }
        }

        void handleEncryptedResponse( Request originRequest, EncryptedBundle responseBundle ) {
            LogHelper.d( TAG, "onReceivedEncryptedResponse" );

            try {
                Bundle decrypted = CryptoContext.getInstance().decryptBundle( responseBundle );
                if ( originRequest.getListener() != null ) {
                    originRequest.getListener().onResponse( decrypted );
                }
            } catch ( CryptoContext.DecryptException e ) {

                LogHelper.e( TAG, e.getLocalizedMessage() );
                // A response that cannot be decrypted forces a new epoch and an immediate
                // handshake; the original listener is not called.
                CryptoContext.getInstance().advanceEpoch();

                sendHandshake();
            }
        }

        synchronized void sendBufferedRequests() {

            LogHelper.d( TAG, "sendRequestsInBuffer" );

            // Posting defers the resend until after the current handshake has finished; myLooper
            // needs a looper on the calling thread.
            new Handler( Looper.myLooper() ).post( new Runnable() {
                @Override
                public void run() {

                    synchronized ( lock ) {
                        // Requests stay in the buffer after sending and are removed only by an ack
                        // or a failure.
                        for ( EncryptedRequest request : encryptedRequests.values() ) {
                            sendEncryptedRequest( request );
                        }
                    }
                }
            } );
        }

        void sendHandshake() {

            LogHelper.d( TAG, "sendHandShake" );

            HandshakeBundle handshakeBundle = CryptoContext.getInstance().createHandshakeBundle();

            Bundle data = new Bundle();
            data.putSerializable( "HANDSHAKE_BUNDLE", handshakeBundle );

            Request request = new Request( 500, data, new Request.OnResponseListener() {
                @Override
                public void onResponse( Bundle data ) {

                    LogHelper.d( TAG, "onResponseHandshake" );

                    Serializable handshakeSerializable = data.getSerializable( "HANDSHAKE_BUNDLE" );
                    if ( handshakeSerializable != null ) {
                        HandshakeBundle peerHandshake = ( HandshakeBundle ) handshakeSerializable;
                        handleHandshake( peerHandshake );
                    }
                }

                @Override
                public void onFail( Request.FailReason reason ) {

                    LogHelper.e( TAG, "onFail - " + reason.name() );
                    // A failed handshake resets the crypto state and fails every buffered
                    // encrypted request with the same reason.
                    CryptoContext.getInstance().resetState();

                    failAllRequests( reason );
                }
            } );

            sendRequest( request );
        }

        void sendHandshakeLater() {

            LogHelper.d( TAG, "sendHandshakeInFuture" );

            // Posting lets the caller return its handshake reply before a new handshake request
            // goes out.
            new Handler( Looper.myLooper() ).post( new Runnable() {
                @Override
                public void run() {
                    sendHandshake();
                }
            } );
        }

        private void failEncryptedRequest( Request request, Request.FailReason failReason ) {
            if ( request.getListener() != null ) {
                request.getListener().onFail( failReason );
            }
            synchronized ( lock ) {
                encryptedRequests.remove( request.getCode() );
            }
        }

        @SuppressWarnings( "unchecked" )
        private void failAllRequests( Request.FailReason failReason ) {

            synchronized ( lock ) {

                for ( EncryptedRequest request : encryptedRequests.values() ) {
                    if ( request.getListener() != null ) {
                        request.getListener().onFail( failReason );
                    }
                }

                encryptedRequests.clear();
            }
        }

        synchronized void sendEncryptedRequest( Request request ) {

            LogHelper.d( TAG, "sendRequestWithEncrypt" );

            int sequenceNumber;

            if ( CryptoContext.getInstance().hasSessionKey() ) {

                try {
                    EncryptedBundle encryptedBundle = encryptRequest( request );
                    sendEncryptedBundle( encryptedBundle, request );
                    sequenceNumber = encryptedBundle.getSequenceNumber();

                } catch ( CryptoContext.EncryptException e ) {
                    LogHelper.e( TAG, "FailToEncryptException: " + e.fillInStackTrace() );
                    // If encryption fails, -1 keeps the request buffered so it is sent again after
                    // the next handshake completes.
                    sequenceNumber = -1;
                }

                EncryptedRequest encryptedRequest = new EncryptedRequest( request, sequenceNumber );
                synchronized ( lock ) {
                    encryptedRequests.put( request.getCode(), encryptedRequest );
                }

            } else {
                // Without a session key, the request is buffered with -1 and waits for
                // sendBufferedRequests.
                EncryptedRequest encryptedRequest = new EncryptedRequest( request, -1 );

                synchronized ( lock ) {
                    encryptedRequests.put( request.getCode(), encryptedRequest );
                }

                // Only the first caller with no key pair starts a handshake; later requests just
                // join the buffer.
                if ( !CryptoContext.getInstance().hasLocalKeyPair() ) {
                    CryptoContext.getInstance().generateKeyPair();
                    sendHandshake();
                }
            }
        }

        private synchronized void sendEncryptedBundle( final EncryptedBundle bundle, final Request request ) {

            Bundle data = new Bundle();
            data.putSerializable( "ENCRYPTED_BUNDLE", bundle );

            Request bundleRequest = new Request( 500, data, new Request.OnResponseListener() {
                @Override
                public void onResponse( Bundle data ) {

                    Serializable ackSerializable = data.getSerializable( "ENCRYPTED_ACK_BUNDLE" );
                    if ( ackSerializable == null ) {
                        failEncryptedRequest( request, Request.FailReason.NOT_ACCEPTABLE );
                        return;
                    }

                    EncryptedAckBundle ackBundle = ( EncryptedAckBundle ) ackSerializable;

                    Serializable responseSerializable = data.getSerializable( "ENCRYPTED_BUNDLE" );

                    // A failed ack or a missing response resets the state and gives the peer 5000
                    // ms to handshake again before every buffered request fails.
                    if ( ackBundle.isFailed() || responseSerializable == null ) {
                        CryptoContext.getInstance().resetState();
                        scheduleAckTimeout( 5000 );
                        return;
                    }

                    handleEncryptedAck( ackBundle );
                    handleEncryptedResponse( request, ( EncryptedBundle ) responseSerializable );
                }

                @Override
                public void onFail( Request.FailReason reason ) {

                    LogHelper.e( TAG, "onFail() - " + reason.name() );
                    failEncryptedRequest( request, reason );
                }
            } );

            sendRequest( bundleRequest );
        }

        private void scheduleAckTimeout( int milliseconds ) {

            // Any earlier ack timeout is replaced, so only the latest one runs.
            handler.removeCallbacksAndMessages( null );
            handler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    failAllRequests( Request.FailReason.NOT_ACCEPTABLE );
                }
            }, milliseconds );
        }

        synchronized EncryptedBundle encryptRequest( Request request ) throws CryptoContext.EncryptException {

            // The request code is passed as the id, and the receiver routes on that
            // value after decrypting.
            return encryptBundle( request.getCode(), request.getData() );
        }

        synchronized EncryptedBundle encryptBundle( int requestCode, Bundle data ) throws CryptoContext.EncryptException {

            return CryptoContext.getInstance().encryptInt( requestCode, data );
        }
    }
}
