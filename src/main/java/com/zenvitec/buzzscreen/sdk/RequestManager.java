/*
 * Gives the SDK one shared Volley request queue, backed by a disk cache, and gates public requests
 * on privacy consent. `init` builds the single instance and its started queue, so it must run
 * before any other static method, because `getInstance` returns null until then.
 * `addToRequestQueue` either enqueues a request or, while consent is still required, fails it
 * through its own error listener without sending it. `addRequest` and `cancelRequests` work on the
 * same queue directly.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class RequestManager {

    public static final String DEFAULT_CACHE_DIR = "buzzscreen";
    private static RequestManager instance;
    private RequestQueue requestQueue;

    /**
     * Builds and starts the queue at once, so the manager can accept requests as soon as it
     * exists.
     */
    private RequestManager(final Context context) {
        requestQueue = RequestManager.createDefaultRequestQueue(context);
    }

    /**
     * Each call replaces the instance with a new queue; the previous queue is not stopped here.
     */
    static void init(final Context context) {
        instance = new RequestManager(context);
    }


    public static RequestManager getInstance() {
        return instance;
    }

    /**
     * Enqueues without checking consent, unlike addToRequestQueue.
     */
    static <T> void addRequest(final Request<T> request) {
        getInstance().getRequestQueue().add(request);
    }

    public static <T> void addToRequestQueue(final Request<T> request) {
        if (PrivacyPolicyHelper.isConsentRequired()) {
            LogHelper.i("RequestManager", "Consent needed");

            // When consent is needed the request is never enqueued; its error listener, if any, is
            // the only signal the caller gets.
            final Response.ErrorListener listener = request.getErrorListener();

            if (listener != null) {
                // The failure is posted to the main thread 50 ms later, so the listener runs after
                // this method has returned, as it would for a queued request.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onErrorResponse(new VolleyError("Consent needed"));
                    }
                }, 50);
            }
        } else {
            getInstance().getRequestQueue().add(request);
        }
    }

    static RequestQueue createDefaultRequestQueue(final Context context) {
        Network network;
        HurlStack stack;

        stack = new HurlStack();
        network = new BasicNetwork(stack);

        return RequestManager.createRequestQueue(context, network);
    }

    private static RequestQueue createRequestQueue(final Context context, final Network network) {
        // The cache lives in a "buzzscreen" subdirectory of the app's cache directory.
        final File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        final RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir),
                network);
        // Starting the queue launches its dispatchers; requests added to an unstarted queue would
        // never be processed.
        queue.start();

        return queue;
    }

    RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static void cancelRequests() {
        // A filter that accepts every request cancels everything currently in the queue.
        getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(final Request<?> request) {
                return true;
            }
        });
    }
}
