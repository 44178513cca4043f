/*
 * Web creative whose HTML runs in a BuzzWebView; the page's JavaScript reports back through
 * WebJavascriptInterface, calling onLoadSuccess or onLoadFailure. load makes a new web view at
 * most once per period, counted in TimeUtils timestamp units. Returned HTML and click URL replace
 * the stored ones. canDisplayNow requires a network connection, a last request younger than
 * lifetime, and HTML from the script. The context and web view are held only through weak
 * references.
 */
package com.zenvitec.buzzcore.model.creative;

import android.content.Context;
import android.text.TextUtils;

import com.zenvitec.buzzcore.model.BuzzWebView;
import com.zenvitec.buzzcore.model.WebJavascriptInterface;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class CreativeJS extends CreativeWeb implements WebJavascriptInterface.WebJavascriptInterfaceCallback {
    static final String TAG = CreativeJS.class.getSimpleName();

    /**
     * Minimum gap between two web-view loads, in the units of TimeUtils.getCurrentTimestamp.
     */
    private int period;
    /**
     * How long after the last request the result may still be shown, in the same units.
     */
    private int lifetime;

    /**
     * Weak references keep the creative from holding the context or view alive; they start empty,
     * so get() returns null and nothing else has to check for null.
     */
    private transient WeakReference<Context> wrContext = new WeakReference<>(null);
    private transient WeakReference<BuzzWebView> wrWebView = new WeakReference<>(null);

    private transient boolean clickSimulating;
    /**
     * Starts at 0, so the first load passes whenever the current timestamp exceeds period.
     */
    private transient int timeStampLastRequest = 0;

    private transient String htmlFromJS;

    @Override
    public boolean load(Context context, OnLoadedListener callback) {
        wrContext = new WeakReference<>(context);

        // A new load is allowed only when the web view was collected or no simulated click is
        // running; in that branch the click flag is reset.
        if (wrWebView.get() == null || !clickSimulating) {
            clickSimulating = false;
            int timeStampCurrent = TimeUtils.getCurrentTimestamp();
            // The comparison is strict: with period 60 and a last request at 1000, a call at 1060
            // is skipped and one at 1061 loads.
            if (timeStampCurrent > timeStampLastRequest + period) {
                timeStampLastRequest = timeStampCurrent;
                final BuzzWebView webView = createWebView(context);
                // Cleared so that canDisplayNow stays false until the script reports back, and so
                // that getHtml returns the server HTML.
                htmlFromJS = null;
                loadWeb(webView, getHtml());
                LogHelper.d(TAG, "javascript-ad is loading");
            }
        } else {
            // a simulated click is still running in the current web view
            LogHelper.d(TAG, "skip load: javascript-ad is loading");
        }

        // The callback succeeds even when the load was skipped by the period check; whether the ad
        // is ready is decided later by canDisplayNow.
        if (callback != null) {
            callback.onSuccess();
        }
        return true;
    }

    @Override
    public String getHtml() {
        // An empty string from the script falls back to the server HTML.
        return !TextUtils.isEmpty(htmlFromJS) ? htmlFromJS : html;
    }

    @Override
    public void onLoadFailure() {
        LogHelper.d(TAG, "onLoadFailure");
        htmlFromJS = null;
        // Goes to the current web view only; nothing happens if it has been collected.
        loadWeb(wrWebView.get(), null);
    }

    @Override
    public void onLoadSuccess(String clickUrl, String html) {
        LogHelper.d(TAG, "onLoadSuccess:" + clickUrl + "," + html);
        // An empty click URL from the script keeps the one already stored.
        if (!TextUtils.isEmpty(clickUrl)) {
            this.clickUrl = clickUrl;
        }
        htmlFromJS = html;
        loadWeb(wrWebView.get(), null);
    }

    @Override
    public boolean canDisplayNow(int timestamp) {
        if (!DeviceUtils.isNetworkConnected(wrContext.get())) {
            LogHelper.d(TAG, "[canDisplayNow] Network is not connected");
            return false;
        }

        // With lifetime 300 and a last request at 1000, timestamp 1300 still passes and 1301 is
        // expired.
        boolean isExpired = timestamp > timeStampLastRequest + lifetime;
        if (isExpired) {
            LogHelper.d(TAG, String.format("[canDisplayNow] isExpired (%d > %d + %d) : %s", timestamp, timeStampLastRequest, lifetime, String.valueOf(isExpired)));
            return false;
        }

        // Only null fails here, so an empty string from the script passes this check even though
        // getHtml then falls back.
        if (htmlFromJS == null) {
            LogHelper.d(TAG, "[canDisplayNow] Javascript can't load Ad");
            return false;
        }

        return true;
    }

    @Override
    public Map<String, String> getExtraData() {
        Map<String, String> data = super.getExtraData();
        // originHtml is added only when the script's HTML replaced the server HTML.
        if (TextUtils.isEmpty(htmlFromJS)) {
            data.put("html", html);
        } else {
            data.put("html", htmlFromJS);
            data.put("originHtml", html);
        }
        data.put("width", Integer.toString(width));
        data.put("height", Integer.toString(height));
        data.put("size_type", getSizeType().toString());
        data.put("background", background);
        data.put("adchoice_url", adchoiceUrl);
        return data;
    }

    private BuzzWebView createWebView(Context context) {
        final BuzzWebView webView = BuzzWebView.create(context);
        // Exposed to the page under "BuzzWebInterface" with this creative as its callback, so the
        // script's results reach onLoadSuccess and onLoadFailure.
        webView.addJavascriptInterface(new WebJavascriptInterface(this), "BuzzWebInterface");
        wrWebView = new WeakReference<>(webView);
        return webView;
    }

    private void loadWeb(final BuzzWebView webView, String data) {
        if (webView == null) {
            return;
        }

        webView.loadOnUpdate(data);
    }

    /**
     * While true and the web view is still alive, load skips creating a new web view.
     */
    public void setClickSimulating(boolean clickSimulating) {
        this.clickSimulating = clickSimulating;
    }

    @Override
    public void updateDeserializableAttributes(Creative in) {
        super.updateDeserializableAttributes(in);
        // Only period and lifetime are copied; the transient load state of this instance is kept.
        if (in instanceof CreativeJS) {
            final CreativeJS creativeJS = (CreativeJS) in;
            this.period = creativeJS.period;
            this.lifetime = creativeJS.lifetime;
        }
    }
}
