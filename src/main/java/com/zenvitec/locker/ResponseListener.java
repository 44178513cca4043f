package com.zenvitec.locker;

import org.json.JSONObject;

public interface ResponseListener {
    void onSuccess(JSONObject response);

    void onError();
}
