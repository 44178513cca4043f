/*
 * Wraps an ad served by a third-party ad network SDK. The JSON supplies the network name,
 * placement and publisher ids, a refresh period and a lifetime. load asks AdnetworkFactory for a
 * BaseNativeSdk bound to this creative and then drives its requests. The transient nativeSdk and
 * timeStampLastRequest carry state between calls, so until load succeeds the display methods
 * return only null, false or their fallback values. canDisplayNow uses the same request time to
 * expire the ad, and view, text and ad-choice queries are forwarded to the SDK object with local
 * fallbacks.
 */
package com.zenvitec.buzzcore.model.creative;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.adnetwork.AdnetworkFactory;
import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.NativeSdkInterface;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzcore.utils.TimeUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CreativeSdk extends Creative {
    private static final String TAG = CreativeSdk.class.getSimpleName();

    private String network;

    @SerializedName("placement_id")
    private String placementId;

    @SerializedName("referrer_url")
    private String referrerUrl;

    @SerializedName("publisher_id")
    private String publisherId;

    /**
     * lifetime limits how long a loaded ad may be shown, and period sets how long load waits
     * before making a new request; both use the units of TimeUtils.getCurrentTimestamp.
     */
    private int lifetime;
    private int period;

    private String background;

    /**
     * These fields are transient, so Gson skips them and updateDeserializableAttributes keeps the
     * loaded SDK and its request time across a refresh. timeStampLastRequest starts at 0, so the
     * first load makes a request once the timestamp exceeds period.
     */
    private transient BaseNativeSdk nativeSdk;
    private transient int timeStampLastRequest;

    public String getNetwork() {
        if (network == null) {
            network = "";
        }
        return network;
    }

    public String getPlacementId() {
        if (placementId == null) {
            placementId = "";
        }

        return placementId;
    }

    public int getPlacementIdAsInt() {
        int iPlacementId = 0;

        try {
            // A null or non-numeric placementId throws NumberFormatException, which is caught
            // below, so "12ab" gives 0.
            iPlacementId = Integer.parseInt(placementId);
        } catch (Exception e) {
            // not a number: fall back to 0
        }

        return iPlacementId;
    }

    public String getPublisherId() {
        if (publisherId == null) {
            publisherId = "";
        }

        return publisherId;
    }

    public String getReferrerUrl() {
        if (referrerUrl == null) {
            referrerUrl = "";
        }

        return referrerUrl;
    }

    @Override
    public String getBackground() {
        if (background == null) {
            background = "";
        }
        return background;
    }

    public BaseNativeSdk getNativeSdk() {
        return nativeSdk;
    }

    @Override
    public ViewGroup getWrapperView() {
        if (nativeSdk != null) {
            return nativeSdk.getWrapperView();
        }

        return null;
    }

    @Override
    public String getCallToAction() {
        // The SDK's text is used only when it is non-empty; otherwise the parent's call to action
        // is returned.
        if (nativeSdk != null && !StringUtils.isEmpty(nativeSdk.getCallToAction())) {
            return nativeSdk.getCallToAction();
        } else {
            return super.getCallToAction();
        }
    }

    public void setAdchoiceUrl(String adchoiceUrl) {
        this.adchoiceUrl = adchoiceUrl;
    }

    @Override
    public void destroy() {
        if (nativeSdk != null) {
            nativeSdk.onFinish();
        }
    }

    @Override
    public boolean load(Context context, final OnLoadedListener onLoadedListener) {

        // The SDK object is created once and reused by later loads; a null result from the factory
        // is treated as an unsupported network and takes the failure branch.
        if (nativeSdk == null) {
            nativeSdk = AdnetworkFactory.create(context, this);
        }

        if (nativeSdk != null) {
            int currentTimestamp = TimeUtils.getCurrentTimestamp();

            // Requests are throttled: with timeStampLastRequest at 100 and period at 30, a load at
            // 131 starts a new request, while a load at 130 reports success right away and keeps
            // the current ad.
            if (currentTimestamp > timeStampLastRequest + period) {
                timeStampLastRequest = currentTimestamp;

                // onFinish is called on the current ad before the new request starts. The caller's
                // listener learns the outcome asynchronously, and the returned true only means a
                // request was started or skipped.
                nativeSdk.onFinish();
                nativeSdk.load(new NativeSdkInterface.OnLoadedListener() {
                    @Override
                    public void onSuccess() {
                        if (onLoadedListener != null) {
                            onLoadedListener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (onLoadedListener != null) {
                            onLoadedListener.onFailure(e);
                        }
                    }
                });
            } else {
                if (onLoadedListener != null) {
                    onLoadedListener.onSuccess();
                }
            }

            LogHelper.d(TAG, "supported sdk : " + network);

            return true;

        } else {
            if (onLoadedListener != null) {
                onLoadedListener.onFailure(new IllegalStateException(getClass().getSimpleName() + ": load failure"));
            }

            LogHelper.w(TAG, "unsupported sdk : " + network);

            return false;
        }
    }

    @Override
    public boolean canDisplayNow(int currentTimestamp) {
        if (nativeSdk == null) {
            return false;
        }

        // If the ad was requested at 100 with a lifetime of 60, it can still show at 160 but is
        // expired at 161; the SDK must also report canDisplay.
        boolean isExpired = currentTimestamp > timeStampLastRequest + lifetime;
        LogHelper.d(TAG, String.format("[canDisplayNow] isExpired (%d > %d + %d) : %s", currentTimestamp, timeStampLastRequest, lifetime, String.valueOf(isExpired)));

        return !isExpired && nativeSdk.canDisplay();
    }

    @Override
    public Map<String, String> getExtraData() {
        Map<String, String> data = super.getExtraData();
        data.put("title", nativeSdk.getTitle());
        data.put("description", nativeSdk.getDescription());
        data.put("background", background);
        data.put("icon_url", nativeSdk.getIconUrl());
        data.put("image_url", nativeSdk.getCoverUrl());

        return data;
    }

    @Override
    public View getAdchoiceView() {
        BaseNativeSdk nativeSdk = getNativeSdk();
        if (nativeSdk != null) {
            return nativeSdk.getAdchoiceView();
        }

        return null;
    }

    @Override
    public String getAdchoiceUrl() {
        // 자식 class 에서 adchoice url 을 제공하지 않으면, zenvitec 에서 만든 adchoice url 을 사용하기 위해서이다.
        BaseNativeSdk nativeSdk = getNativeSdk();
        if (nativeSdk != null && nativeSdk.getAdchoiceUrl() != null) {
            return nativeSdk.getAdchoiceUrl();
        }

        if (adchoiceUrl != null) {
            return adchoiceUrl;
        }

        return "";
    }

    @Override
    public void updateDeserializableAttributes(Creative creative) {
        super.updateDeserializableAttributes(creative);

        // Only the JSON-backed fields are copied; the transient SDK object and request time stay
        // as they are.
        if (creative instanceof CreativeSdk) {
            CreativeSdk creativeSdk = (CreativeSdk) creative;
            network = creativeSdk.network;
            background = creativeSdk.background;
            lifetime = creativeSdk.lifetime;
            period = creativeSdk.period;

            placementId = creativeSdk.placementId;
            publisherId = creativeSdk.publisherId;
            referrerUrl = creativeSdk.referrerUrl;
        }
    }

    /**
     * This has an effect only after load has created the SDK; a call made earlier is dropped
     * without notice.
     */
    public void setClickTrackerDelegator(NativeSdkInterface.ClickTrackerDelegator clickTrackerDelegator) {
        BaseNativeSdk nativeSdk = getNativeSdk();
        if (nativeSdk != null) {
            nativeSdk.setClickTrackerDelegator(clickTrackerDelegator);
        }
    }

    public interface OnFetchPrivacyPolicyListener {
        void onFetchFinished(String url);
    }
}
