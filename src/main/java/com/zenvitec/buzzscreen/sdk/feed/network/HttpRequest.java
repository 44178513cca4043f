package com.zenvitec.buzzscreen.sdk.feed.network;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * One HTTP call of the (v1) feed API over Volley. Parameters go into the query string of a GET and
 * into the form body of a POST. In protocol mode the body is the envelope {@link DefaultHttpResponse}:
 * code 0 hands its "result" to the handler, parsed into the asked class; any other code fails with
 * the envelope. Without protocol mode the whole body is parsed.
 */
public class HttpRequest {
    private static final int TIMEOUT_MS = 10000;

    /**
     * One queue for the process, made by the first request; static helpers of subclasses use it.
     */
    protected static RequestQueue queue;

    /**
     * Setting: scheme, host and port ("http://127.0.0.1:8080") that replace those of every URL
     * this class sends, so the placeholder hosts reach a server on this machine. Null keeps the
     * URLs as written.
     */
    private static String serverOrigin;

    private static final Gson gson = new Gson();

    protected Context context;
    protected String url;
    protected Map<String, String> params = new HashMap<>();
    protected boolean useProtocol = true;

    public HttpRequest(Context context) {
        this.context = context;
        synchronized (HttpRequest.class) {
            if (queue == null) {
                queue = newRequestQueue(context.getApplicationContext());
            }
        }
    }

    /**
     * Answers are handed to the main looper as it is when they arrive (not as it was when the
     * queue was made).
     */
    private static RequestQueue newRequestQueue(Context context) {
        RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "feed_volley")),
                new BasicNetwork(new HurlStack()), 4, new ExecutorDelivery(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                }));
        requestQueue.start();
        return requestQueue;
    }

    public static void setServerOrigin(String origin) {
        serverOrigin = origin;
    }

    /**
     * The URL with the scheme, host and port of the server origin setting, when it is set.
     */
    public static String resolveUrl(String url) {
        if (serverOrigin == null || url == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String rest = url.substring(url.indexOf(uri.getAuthority()) + uri.getAuthority().length());
        return serverOrigin + rest;
    }

    public interface ResponseHandler {
        void onSuccess(int statusCode, Object response, String responseString);

        void onFail(int statusCode, DefaultHttpResponse response, Throwable error);
    }

    public interface StringResponseHandler {
        void onSuccess(int statusCode, String response);

        void onFail(int statusCode, DefaultHttpResponse response, Throwable error);
    }

    private Class<?> responseClass;
    private ResponseHandler responseHandler;
    private StringResponseHandler stringResponseHandler;

    public void get(Class<?> responseClass, ResponseHandler handler) {
        this.responseClass = responseClass;
        this.responseHandler = handler;
        Uri.Builder uri = Uri.parse(resolveUrl(url)).buildUpon();
        for (Map.Entry<String, String> entry : getParams().entrySet()) {
            uri.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        send(Request.Method.GET, uri.build().toString(), null);
    }

    public void post(Class<?> responseClass, ResponseHandler handler) {
        this.responseClass = responseClass;
        this.responseHandler = handler;
        send(Request.Method.POST, resolveUrl(url), getParams());
    }

    public void post(StringResponseHandler handler) {
        this.stringResponseHandler = handler;
        send(Request.Method.POST, resolveUrl(url), getParams());
    }

    /**
     * A copy of the parameters; subclasses add their common ones to it.
     */
    protected Map<String, String> getParams() {
        return new HashMap<>(params);
    }

    private void send(int method, String requestUrl, final Map<String, String> formParams) {
        final int[] statusCode = new int[]{0};
        StringRequest request = new StringRequest(method, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleProtocolResponse(statusCode[0], response, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int code = 0;
                String body = null;
                if (error.networkResponse != null) {
                    code = error.networkResponse.statusCode;
                    body = decode(error.networkResponse);
                }
                handleProtocolResponse(code, body, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return formParams;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                statusCode[0] = response.statusCode;
                return Response.success(decode(response), HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * The body in the charset the server names, UTF-8 when it names none.
     */
    private static String decode(NetworkResponse response) {
        String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
        try {
            return new String(response.data, Charset.forName(charset));
        } catch (RuntimeException e) {
            return new String(response.data, Charset.forName("UTF-8"));
        }
    }

    /**
     * Turns the body into the handler's call. An error, an unreadable body or a non-zero protocol
     * code goes to {@link #handleFailResponse}.
     */
    protected void handleProtocolResponse(final int statusCode, final String responseString, final Throwable responseThrowable) {
        DefaultHttpResponse envelope = null;
        if (responseString != null && useProtocol) {
            try {
                envelope = gson.fromJson(responseString, DefaultHttpResponse.class);
            } catch (RuntimeException e) {
                envelope = null;
            }
        }

        if (responseThrowable != null) {
            handleFailResponse(statusCode, envelope, responseThrowable);
            return;
        }

        if (stringResponseHandler != null) {
            if (envelope != null && envelope.getCode() != 0) {
                handleFailResponse(statusCode, envelope, new IllegalStateException("Response code " + envelope.getCode()));
                return;
            }
            stringResponseHandler.onSuccess(statusCode, responseString);
            return;
        }

        Object parsed;
        try {
            if (useProtocol) {
                if (envelope == null) {
                    handleFailResponse(statusCode, null, new IllegalStateException("Empty response"));
                    return;
                }
                if (envelope.getCode() != 0) {
                    handleFailResponse(statusCode, envelope, new IllegalStateException("Response code " + envelope.getCode()));
                    return;
                }
                parsed = responseClass == null ? null : gson.fromJson(envelope.getResult(), responseClass);
            } else {
                parsed = responseClass == null ? null : gson.fromJson(responseString, responseClass);
            }
        } catch (RuntimeException e) {
            handleFailResponse(statusCode, envelope, e);
            return;
        }
        if (responseClass != null && parsed == null) {
            handleFailResponse(statusCode, envelope, new IllegalStateException("Empty result"));
            return;
        }
        if (responseHandler != null) {
            responseHandler.onSuccess(statusCode, parsed, responseString);
        }
    }

    protected void handleFailResponse(int statusCode, DefaultHttpResponse responseObj, Throwable error) {
        if (responseHandler != null) {
            responseHandler.onFail(statusCode, responseObj, error);
        } else if (stringResponseHandler != null) {
            stringResponseHandler.onFail(statusCode, responseObj, error);
        }
    }

    public static class Builder {
        protected HttpRequest httpTask;

        public Builder(Context context) {
            this.httpTask = new HttpRequest(context);
        }

        public Builder setUrl(String url) {
            httpTask.url = url;
            return this;
        }

        /**
         * A null value is left out.
         */
        public Builder addParam(String key, String value) {
            if (value != null) {
                httpTask.params.put(key, value);
            }
            return this;
        }

        public Builder addParam(String key, int value) {
            httpTask.params.put(key, String.valueOf(value));
            return this;
        }

        public Builder setUseProtocol(boolean useProtocol) {
            httpTask.useProtocol = useProtocol;
            return this;
        }

        public HttpRequest build() {
            return httpTask;
        }
    }
}
