package com.zenvitec.locker;

public interface ResponseStringListener {
    void onSuccess(String response);

    void onError();
}
