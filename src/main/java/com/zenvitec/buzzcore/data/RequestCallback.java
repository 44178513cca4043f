package com.zenvitec.buzzcore.data;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable t);
}
