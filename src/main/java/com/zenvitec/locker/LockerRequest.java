/*
 * Static helpers that queue Volley requests through RequestManager, each gated by a free-memory
 * check. requestTracking sends a StringRequest with the caller's headers merged in and returns the
 * raw body. requestApi builds an ApiRequest from a method code and params, rechecking memory on a
 * Handler before it gives up. requestApiWithJson sends a JSONObject body. Every failure, low
 * memory included, ends in a no-argument listener.onError.
 */
package com.zenvitec.locker;

import android.os.Handler;

import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.ApiRequest;
import com.zenvitec.buzzscreen.sdk.RequestManager;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LockerRequest {
  /**
   * These codes match Volley's Request.Method values (GET 0 through PATCH 7), so they can be
   * passed straight through as the method argument.
   */
  public static final int METHOD_GET = 0;
  public static final int METHOD_POST = 1;
  public static final int METHOD_PUT = 2;
  public static final int METHOD_DELETE = 3;
  public static final int METHOD_HEAD = 4;
  public static final int METHOD_OPTIONS = 5;
  public static final int METHOD_TRACE = 6;
  public static final int METHOD_PATCH = 7;
  /**
   * Delay in milliseconds between the low-memory rechecks in requestApi.
   */
  public static final long RETRY_INTERVAL = 500L;

  private static boolean hasEnoughMemory() {
    boolean hasEnough = true;
    long remainMemory = DeviceUtils.getRemainMemory();

    // The threshold is 2 * 1024 * 1024 = 2,097,152, in whatever unit DeviceUtils.getRemainMemory
    // returns.
    if (remainMemory < 2 * 1024 * 1024) {
      LogHelper.w("LockerRequest", "Can not request. Not enough memory");
      hasEnough = false;
    }
    return hasEnough;
  }

  public static void requestTracking(final String requestUrl, final Map<String, String> headers, final Map<String, String> params, final ResponseStringListener listener) {
    // Unlike requestApi, low memory fails here at once, with no retry.
    if (!hasEnoughMemory()) {
      listener.onError();
      LogHelper.e("LockerRequest", requestUrl, new Exception("Low memory"));
      return;
    }

    // A StringRequest built without a method argument is sent as a GET.
    StringRequest request = new StringRequest(requestUrl,
        new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            listener.onSuccess(response);
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError volleyError) {
            listener.onError();
            LogHelper.e("LockerRequest", requestUrl, volleyError);
          }
        }) {

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headerMap = super.getHeaders();

        // Volley's base getHeaders returns an immutable empty map, so it is swapped for a HashMap
        // before putAll would write into it.
        if (headerMap == null || headerMap.equals(Collections.emptyMap())) {
          headerMap = new HashMap<String, String>();
        }

        if (headers != null && !headers.isEmpty()) {
          headerMap.putAll(headers);
        }

        return headerMap;
      }
    };

    RequestManager.addToRequestQueue(request);
  }

  public static void requestApi(final int method, final String url, final Map<String, String> params, final int retryCount, final ResponseListener listener, final boolean firstTime) {
    if (!hasEnoughMemory()) {
      LogHelper.e("LockerRequest", url, new Exception("Retry for Low memory"));
      // Trace with retryCount 3 under steady low memory: retries are posted with 2, 1 and 0 at 500
      // ms intervals, and the call with 0 reports onError, about 1500 ms after the first attempt.
      // new Handler() binds to the calling thread's Looper, so this must be called on a thread
      // that has one.
      if (retryCount > 0) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            requestApi(method, url, params, retryCount - 1, listener, firstTime);
          }
        }, RETRY_INTERVAL);
      } else {
        listener.onError();
        LogHelper.e("LockerRequest", url, new Exception("failure to request for Low memory"));
      }
      return;
    }

    ApiRequest jsonObjectRequest = ApiRequest.makeRequest(method, url, null, params,
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            listener.onSuccess(response);
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError volleyError) {
            volleyError.printStackTrace();
            listener.onError();
            LogHelper.e("LockerRequest", url, volleyError);
          }
        });

    // Timeout is 5000 ms when firstTime is set and 2500 ms otherwise, with one Volley retry whose
    // timeout grows by DEFAULT_BACKOFF_MULT.
    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
        firstTime ? 5000 : 2500,
        1,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
    ));
    RequestManager.addToRequestQueue(jsonObjectRequest);
  }

  public static void requestApiWithJson(final int method, final String url, final JSONObject jsonObject, final ResponseListener listener, final boolean firstTime) {
    // Same memory gate as requestTracking: an immediate onError, unlike the delayed rechecks in
    // requestApi.
    if (!hasEnoughMemory()) {
      listener.onError();
      LogHelper.e("LockerRequest", url, new Exception("Low memory"));
      return;
    }

    JsonObjectRequest jsonRequest = new JsonObjectRequest(method, url, jsonObject,
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            listener.onSuccess(response);
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError volleyError) {
            volleyError.printStackTrace();
            listener.onError();
            LogHelper.e("LockerRequest", url, volleyError);
          }
        });

    jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
        firstTime ? 5000 : 2500,
        1,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
    ));
    RequestManager.addToRequestQueue(jsonRequest);
  }
}
