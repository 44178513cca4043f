/*
 * JavaScript bridge that CardViewWebWrapper registers under the name "CardView". Its one exposed
 * method logs the call and passes the page-supplied URL to BuzzLocker.landing.
 */
package com.zenvitec.buzzscreen.sdk.cardview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.BuzzLocker;

public class CardViewWebInterface {
    static final String TAG = CardViewWebInterface.class.getName();

    Context context;

    public CardViewWebInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void openExternalBrowser(String landingUrl) {
        LogHelper.d(TAG, "openExternalBrowser");
        BuzzLocker.getInstance().landing(landingUrl);
    }
}
