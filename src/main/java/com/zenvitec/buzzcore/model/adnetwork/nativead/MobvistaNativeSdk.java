package com.zenvitec.buzzcore.model.adnetwork.nativead;

import android.content.Context;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzcore.utils.adnetwork.MobvistaHelper;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Wraps one native ad from the Mintegral SDK; the ad is held in campaign and the SDK handler in
 * nativeHandler, both set by load.
 */
public class MobvistaNativeSdk extends BaseNativeSdk {
    private static final String TAG = MobvistaNativeSdk.class.getName();

    private MtgNativeHandler nativeHandler;
    private Campaign campaign;
    /**
     * Weak so this object does not keep a view alive after its screen is gone; click and
     * unregisterView check for a cleared reference.
     */
    private WeakReference<ViewGroup> registeredView;

    public MobvistaNativeSdk(Context context, CreativeSdk creative) {
        super(context, creative);
    }

    /**
     * Sets the "authority_all_info" private-info type to 0; initSdk sets it back to 1 on every
     * load, so a revocation lasts only until the next load.
     */
    public static void onRevokeConsent(Context context) {
        MIntegralSDKFactory.getMIntegralSDK().setUserPrivateInfoType(context, "authority_all_info", 0);
    }

    @Override
    public String getTitle() {
        // Before a load succeeds, every getter returns an empty string rather than null, and so do
        // the paths below for a missing campaign or field.
        if (!loaded) {
            return "";
        }

        if (campaign != null) {
            String title = campaign.getAppName();
            return title == null ? "" : title;
        }
        return "";
    }

    @Override
    public String getCallToAction() {
        if (!loaded) {
            return "";
        }

        if (campaign != null) {
            String call = campaign.getAdCall();
            return call == null ? "" : call;
        }
        return "";
    }

    @Override
    public String getDescription() {
        if (!loaded) {
            return "";
        }

        if (campaign != null) {
            String desc = campaign.getAppDesc();
            return desc == null ? "" : desc;
        }
        return "";
    }

    @Override
    public String getIconUrl() {
        if (!loaded) {
            return "";
        }

        if (campaign != null) {
            String iconUrl = campaign.getIconUrl();
            return iconUrl == null ? "" : iconUrl;
        }
        return "";
    }

    @Override
    public String getCoverUrl() {
        if (!loaded) {
            return "";
        }

        if (campaign != null) {
            String coverUrl = campaign.getImageUrl();
            return coverUrl == null ? "" : coverUrl;
        }
        return "";
    }

    @Override
    public void load(final NativeSdkInterface.OnLoadedListener listener) {
        // Reset first so getters return empty strings while this request is in flight, even if an
        // older campaign is still held.
        loaded = false;
        // Must run before the handler is built, since the handler needs the initialised SDK.
        initSdk(context, creative.getPublisherId());
        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(creative.getPlacementId());
        // Only one ad is asked for; onAdLoaded uses just the first entry of the list.
        properties.put("ad_num", 1);
        nativeHandler = new MtgNativeHandler(properties, context);
        nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                LogHelper.d(TAG, "onAdLoaded");
                // A null or empty list counts as no fill rather than success.
                if (list != null && list.size() > 0) {
                    campaign = list.get(0);
                    onLoadSuccess(listener, campaign.getAppName(), campaign.getAppDesc());
                } else {
                    onLoadError(listener, new IllegalStateException("BaseNativeSdk: no fill"));
                }
            }

            @Override
            public void onAdClick(Campaign campaign) {
                LogHelper.e(TAG, "onAdClick");
                // Clicks on the lock screen are not passed to the click tracker.
                if (!isLockScreen && clickTrackerDelegator != null) {
                    clickTrackerDelegator.invoke();
                }
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                LogHelper.d(TAG, "onAdFramesLoaded");
            }

            @Override
            public void onLoggingImpression(int i) {
                LogHelper.d(TAG, "onLoggingImpression");
            }

            @Override
            public void onAdLoadError(String message) {
                LogHelper.e(TAG, "onAdLoadError");
                onLoadError(listener, new IllegalStateException("BaseNativeSdk: load failure: " + message));
            }
        });

        nativeHandler.load();
    }

    @Override
    public void click() {
        if (registeredView != null && registeredView.get() != null) {
            DeviceUtils.simulateClickEvent(registeredView.get());
        }
    }

    @Override
    public boolean registerView(ViewGroup view) {
        // Registering needs both a loaded campaign and its handler; without them nothing is bound
        // and false is returned.
        if (campaign != null && nativeHandler != null) {
            nativeHandler.registerView(view, campaign);
            this.registeredView = new WeakReference<>(view);
            return true;
        }
        return false;
    }

    @Override
    public void unregisterView() {
        // The view is unbound only while it is still reachable; if it has been collected, this
        // does nothing.
        if (campaign != null && nativeHandler != null && registeredView != null && registeredView.get() != null) {
            nativeHandler.unregisterView(registeredView.get(), campaign);
        }
    }

    @Override
    public void onFinish() {
        if (nativeHandler != null) {
            nativeHandler.release();
        }
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        // The shared SDK is released only once its load status is COMPLETED, so the next load
        // starts it again through initSdk.
        if (sdk.getStatus() == MIntegralSDK.PLUGIN_LOAD_STATUS.COMPLETED) {
            sdk.release();
        }
    }

    private void initSdk(Context context, String publisherId) {
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();

        // Initialisation happens only once per status cycle; later loads skip to the consent call
        // below.
        if (sdk.getStatus() != MIntegralSDK.PLUGIN_LOAD_STATUS.COMPLETED) {
            String manifestAppId = MobvistaHelper.getAppIdFromManifest(context);
            String manifestAppKey = MobvistaHelper.getAppKeyFromManifest(context);
            // An app id in the manifest takes precedence; publisherId is used only when the
            // manifest value is empty. The app key always comes from the manifest.
            String appId = (StringUtils.isEmpty(manifestAppId)) ? publisherId : manifestAppId;
            String appKey = manifestAppKey;

            MIntegralConstans.INIT_UA_IN = false;

            Map initMap = sdk.getMTGConfigurationMap(appId, appKey);
            sdk.init(initMap, context);

        }
        // Runs on every load, whether or not init ran, so consent is always set to 1 before a
        // request.
        sdk.setUserPrivateInfoType(context, "authority_all_info", 1);
    }

    @Override
    public String getBackgroundColor() {
        return "#252525";
    }

    @Override
    public String getCallToActionTextColor() {
        return "#bbbbbb";
    }
}
