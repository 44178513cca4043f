package com.zenvitec.buzzcore.model.adnetwork.banner;

import android.content.Context;
import android.view.View;

/**
 * Lifecycle calls are forwarded from the host screen; onDestroy should come last.
 */
public interface BannerSdkInterface {
    View makeView(Context context, String placementId);
    String getBackgroundColor();
    void onResume();
    void onPause();
    void onDestroy();
    void setErrorListener(ErrorListener errorListener);

    interface ErrorListener {
        void onError();
    }
}
