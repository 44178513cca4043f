package com.zenvitec.buzzcore.model.adnetwork.nativead;

import android.view.View;
import android.view.ViewGroup;

/**
 * What every native ad network adapter offers the campaign and its views.
 */
public interface NativeSdkInterface {

    interface OnLoadedListener {
        void onSuccess();

        void onFailure(Throwable t);
    }

    interface ClickTrackerDelegator {
        void invoke();
    }

    void load(OnLoadedListener listener);

    void click();

    boolean registerView(ViewGroup view);

    void unregisterView();

    void onFinish();

    String getTitle();

    String getCallToAction();

    String getDescription();

    /**
     * An image URL, or "ticon://X" for a text icon.
     */
    String getIconUrl();

    String getCoverUrl();

    /**
     * "#rrggbb"
     */
    String getBackgroundColor();

    String getCallToActionTextColor();

    String getAdchoiceUrl();

    View getAdchoiceView();

    int getSponsoredIconResourceId();

    void impression();
}
