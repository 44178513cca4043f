package com.zenvitec.buzzscreen.bridge;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the responders of this side of the bridge, one per request code; {@link MessengerService} hands every
 * request it gets to {@link #handleData(int, Bundle)}.
 */
public class MsgRequestHandler {
    private static final Map<Integer, Responder> responders = new HashMap<Integer, Responder>();

    public static void addResponder(int code, Responder responder) {
        synchronized (responders) {
            responders.put(code, responder);
        }
    }

    static Bundle handleData(int code, Bundle data) throws ListenerNotFoundException {
        Responder responder;
        synchronized (responders) {
            responder = responders.get(code);
        }
        if (responder == null) {
            throw new ListenerNotFoundException("No responder for request " + code);
        }
        return responder.respond(data);
    }

    public interface Responder {
        Bundle respond(Bundle requestData);
    }

    public static class ListenerNotFoundException extends Exception {
        public ListenerNotFoundException(String message) {
            super(message);
        }
    }
}
