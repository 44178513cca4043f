/*
 * Routes a Retrofit response to a RequestCallback. A 2xx response passes its body, which may be
 * null. An error with a body fails with that body's text as the message, and a null response or a
 * missing error body fails with EmptyResponseException.
 */
package com.zenvitec.buzzcore.data;

import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import retrofit2.Response;

import java.io.IOException;

public class RetrofitUtils {
    public static <T> void handleOnResponse(RequestCallback<T> callback, Response<T> response) {
        if (null != response && response.isSuccessful()) {
            callback.onSuccess(response.body());
        } else if (null != response && (null != response.errorBody())) {
            try {
                String errorMessage = response.errorBody().string();
                callback.onFailure(new Throwable(errorMessage));
            } catch (IOException e) {
                callback.onFailure(new Throwable(e));
            }
        } else {
            callback.onFailure(new EmptyResponseException());
        }
    }
}
