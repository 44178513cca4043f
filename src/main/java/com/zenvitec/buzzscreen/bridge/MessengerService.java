package com.zenvitec.buzzscreen.bridge;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * The service each peer of the bridge hosts: {@link MsgSender} of the other side binds to it and sends its
 * requests as Messages. Each request is answered on the main thread, through the request's replyTo, with a
 * Message of the same code carrying the responder's data; bit 0 of arg1 is set when no responder knows the code.
 */
public class MessengerService extends Service {
    private static final String TAG = MessengerService.class.getSimpleName();

    private Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.setPackageName(getPackageName());
        messenger = new Messenger(new RequestHandler());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    static class RequestHandler extends Handler {
        RequestHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            LogHelper.d(TAG, "handleMessage: " + msg.what);
            Message reply = Message.obtain(null, msg.what);
            try {
                Bundle data = MsgRequestHandler.handleData(msg.what, msg.getData());
                if (data != null) {
                    reply.setData(data);
                }
            } catch (MsgRequestHandler.ListenerNotFoundException e) {
                LogHelper.w(TAG, e.getMessage());
                reply.arg1 |= 1;
            }

            if (msg.replyTo == null) {
                return;
            }
            try {
                msg.replyTo.send(reply);
            } catch (RemoteException e) {
                LogHelper.w(TAG, "reply failed: " + e.getMessage());
            }
        }
    }
}
