package com.zenvitec.buzzscreen.bridge;

import android.os.Bundle;

/**
 * A request sent to the peer by {@link MsgSender}: the request code (the Message's what), its data and the
 * listener that gets the peer's response or the reason it failed.
 */
public class Request {
    private final int code;
    private final Bundle data;
    private final OnResponseListener listener;

    public Request(int code, Bundle data, OnResponseListener listener) {
        this.code = code;
        this.data = data;
        this.listener = listener;
    }

    public int getCode() {
        return code;
    }

    public Bundle getData() {
        return data;
    }

    public OnResponseListener getListener() {
        return listener;
    }

    public interface OnResponseListener {
        void onResponse(Bundle responseData);

        void onFail(FailReason reason);
    }

    public enum FailReason {
        SERVICE_NOT_CONNECTED, TEMPORARILY_DISCONNECTED, REQUEST_TIMEOUT, UNKNOWN_REQUEST, NOT_ACCEPTABLE
    }
}
