/*
 * Volley request that parses the response body into a JSON object and adds caller-supplied
 * headers. makeRequest decides where parameters go: for GET they are appended to the URL as query
 * parameters; for other methods they are kept so Volley sends them as the request body through
 * getParams.
 */
package com.zenvitec.buzzscreen.sdk;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> responseListener;
    private Map<String, String> bodyParams;
    private Map<String, String> extraHeaders;

    private ApiRequest(int method, String url, Map<String, String> headers, Map<String, String> bodyParams, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        extraHeaders = headers;
        this.bodyParams = bodyParams;
        this.responseListener = listener;
    }

    public static ApiRequest makeRequest(int method, String url, Map<String, String> headers, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> bodyParams = params;

        // For a GET with params {a=1}, a url api/x becomes api/x?a=1, and the body params are
        // cleared so the GET carries no body.
        if (method == Method.GET && params != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.get(key));
            }
            bodyParams = null;
            url = builder.build().toString();
        }

        return new ApiRequest(method, url, headers, bodyParams, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Volley's default headers are an immutable empty map, so a fresh HashMap is needed before
        // the extra headers can be added.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }
        if (extraHeaders != null && !extraHeaders.isEmpty()) {
            headers.putAll(extraHeaders);
        }

        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return bodyParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset given in the response headers. A body that is not a JSON
            // object, or an unsupported charset, becomes a ParseError for the error listener.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // With no listener, a successful response is dropped.
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }
}
