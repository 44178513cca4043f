package com.zenvitec.buzzcore.model.adnetwork.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvitec.buzzcore.model.adnetwork.LocalString;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzcore.utils.adnetwork.MopubHelper;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;
import com.mopub.common.privacy.ConsentData;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.common.util.Drawables;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.NativeImageHelper;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Wraps one MoPub static native ad. SDK initialisation is shared by all instances through the
 * static status and callback queue.
 */
public class MopubNativeSdk extends BaseNativeSdk {
    private enum InitStatus {
        NONE,
        INITIALIZING,
        INITIALIZED
    }

    private interface InitCallback {
        void onInitSucceeded();

        void onInitFailed();
    }

    /**
     * Static state is not synchronised; initializeSdk assumes every caller and the init listener
     * run on one thread.
     */
    private static InitStatus initStatus = InitStatus.NONE;
    /**
     * Holds callbacks that arrived while initialisation was in progress; all are drained once it
     * finishes.
     */
    private static Queue<InitCallback> pendingInitCallbacks = new LinkedList<>();

    private static final String TAG = MopubNativeSdk.class.getName();
    private MoPubNative moPubNative;
    private NativeAd nativeAd;
    private StaticNativeAd staticNativeAd;
    private WeakReference<ViewGroup> registeredView = new WeakReference<>(null);
    /**
     * An impression and a registered view must both exist before nativeAd.prepare is called; these
     * two flags track that, whichever comes first.
     */
    private boolean impressionCalled = false;
    private boolean viewPrepared = false;
    private WeakReference<ImageView> adChoiceView = new WeakReference<>(null);
    private View.OnClickListener adChoiceClickListener;

    public MopubNativeSdk(Context context, CreativeSdk creative) {
        super(context, creative);
    }

    /**
     * The listener gets null when the SDK cannot initialise or no personal-info manager exists.
     */
    public static void fetchPrivacyPolicy(Context context, final CreativeSdk.OnFetchPrivacyPolicyListener listener) {
        initializeSdk(context, new InitCallback() {
            @Override
            public void onInitSucceeded() {
                final String html = buildPrivacyPolicyHtml();
                listener.onFetchFinished(html);
            }

            @Override
            public void onInitFailed() {
                listener.onFetchFinished(null);
            }
        });
    }

    private static String buildPrivacyPolicyHtml() {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        if (personalInfoManager == null) {
            return null;
        }
        ConsentData consentData = personalInfoManager.getConsentData();
        String vendorListLink = consentData.getCurrentVendorListLink();
        String privacyPolicyLink = consentData.getCurrentPrivacyPolicyLink();

        // Links are placed unquoted into href, and the labels come from LocalString.
        String vendorListTag = String.format("<a href=%s>%s</a>", vendorListLink, LocalString.get("vendor_list"));
        String privacyPolicyTag = String.format(" / <a href=%s>%s</a>", privacyPolicyLink, LocalString.get("privacy_policy"));

        String result = "";
        String provider = String.format("[%s] ", "MOPUB");
        result = result.concat(provider).concat(vendorListTag).concat(privacyPolicyTag);
        return result;
    }

    public static void onRevokeConsent() {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        if (personalInfoManager != null) {
            personalInfoManager.revokeConsent();
        }
    }

    private static void initializeSdk(Context context, final InitCallback initCallback) {
        LogHelper.d(TAG, "Mopub initializeSdk");

        String adUnitId = MopubHelper.getAdUnitIdFromManifest(context);

        // With no ad unit id in the manifest, init fails at once and the callback is never queued.
        if (StringUtils.isEmpty(adUnitId)) {
            // AdUnitId empty: initialization fails
            LogHelper.d(TAG, "Mopub SDK ad unit id empty");
            initCallback.onInitFailed();
            return;
        }

        // Already initialized: just call the callback
        if (initStatus == InitStatus.INITIALIZED) {
            LogHelper.d(TAG, "Mopub SDK already initialized");
            initCallback.onInitSucceeded();
            return;
        }

        // Queued before the INITIALIZING check, so a second caller during init waits with the
        // first instead of starting another init.
        pendingInitCallbacks.offer(initCallback);

        if (initStatus == InitStatus.INITIALIZING) {
            LogHelper.d(TAG, "Mopub SDK already has been initializing.");
            return;
        }

        // No failure path resets this state, so if the listener never fires, queued callbacks stay
        // pending.
        initStatus = InitStatus.INITIALIZING;
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId)
                .build();

        MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                initStatus = InitStatus.INITIALIZED;
                LogHelper.d(TAG, "initializeSdk : onInitializationFinished");
                // Callbacks run in arrival order, and the status is INITIALIZED before any of them
                // runs.
                while (!pendingInitCallbacks.isEmpty()) {
                    pendingInitCallbacks.poll().onInitSucceeded();
                }
            }
        });
    }

    @Override
    public String getTitle() {
        if (!loaded) {
            return "";
        }

        if (staticNativeAd != null) {
            String title = staticNativeAd.getTitle();
            return title == null ? "" : title;
        }
        return "";
    }

    @Override
    public String getCallToAction() {
        if (!loaded) {
            return "";
        }

        if (staticNativeAd != null) {
            String callToAction = staticNativeAd.getCallToAction();
            return callToAction == null ? "" : callToAction;
        }
        return "";
    }

    @Override
    public String getDescription() {
        if (!loaded) {
            return "";
        }

        if (staticNativeAd != null) {
            String text = staticNativeAd.getText();
            return text == null ? "" : text;
        }
        return "";
    }

    @Override
    public String getIconUrl() {
        if (!loaded) {
            return "";
        }

        if (staticNativeAd != null) {
            String iconUrl = staticNativeAd.getIconImageUrl();
            return iconUrl == null ? "" : iconUrl;
        }
        return "";
    }

    @Override
    public String getCoverUrl() {
        if (!loaded) {
            return "";
        }

        if (staticNativeAd != null) {
            String mainImageUrl = staticNativeAd.getMainImageUrl();
            return mainImageUrl == null ? "" : mainImageUrl;
        }
        return "";
    }

    /**
     * Builds a new icon view on each call, sized 40dp with 10dp padding. Only the latest one is
     * kept, weakly, for impression to re-attach its listener.
     */
    @Override
    public View getAdchoiceView() {
        if (!loaded) {
            return null;
        }

        if (staticNativeAd != null) {
            final String clickThroughUrl = staticNativeAd.getPrivacyInformationIconClickThroughUrl();
            // Without a click-through URL there is nothing to open, so no icon is shown.
            if (TextUtils.isEmpty(clickThroughUrl)) {
                return null;
            }

            ImageView adChoiceIconImageView = new ImageView(context);
            adChoiceView = new WeakReference<>(adChoiceIconImageView);

            int adChoiceSize = DrawingUtils.dipToPixel(context, 40.0F);
            int adChoicePadding = DrawingUtils.dipToPixel(context, 10.0F);
            RelativeLayout.LayoutParams adChoiceLp = new RelativeLayout.LayoutParams(adChoiceSize, adChoiceSize);
            adChoiceIconImageView.setPadding(adChoicePadding, adChoicePadding, adChoicePadding, adChoicePadding);
            adChoiceIconImageView.setLayoutParams(adChoiceLp);

            String imageUrl = staticNativeAd.getPrivacyInformationIconImageUrl();
            // With no icon URL, the SDK's bundled privacy icon is used.
            if (imageUrl == null) {
                adChoiceIconImageView.setImageDrawable(Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(context));
            } else {
                NativeImageHelper.loadImageView(imageUrl, adChoiceIconImageView);
            }

            adChoiceClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlHandler handler = new UrlHandler.Builder().withSupportedUrlActions(
                            UrlAction.IGNORE_ABOUT_SCHEME,
                            UrlAction.OPEN_NATIVE_BROWSER,
                            UrlAction.OPEN_IN_APP_BROWSER,
                            UrlAction.HANDLE_SHARE_TWEET,
                            UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                            UrlAction.FOLLOW_DEEP_LINK
                    ).build();

                    handler.handleUrl(context, clickThroughUrl);
                }
            };
            adChoiceIconImageView.setOnClickListener(adChoiceClickListener);

            return adChoiceIconImageView;
        }
        return null;
    }

    @Override
    public String getAdchoiceUrl() {
        if (!loaded) {
            return null;
        }

        if (staticNativeAd != null) {
            return staticNativeAd.getPrivacyInformationIconClickThroughUrl();
        }
        return null;
    }

    @Override
    public void load(final NativeSdkInterface.OnLoadedListener listener) {
        loaded = false;

        LogHelper.d(TAG, "load");
        initializeSdk(context, new InitCallback() {
            @Override
            public void onInitSucceeded() {
                // Runs after init, since the personal-info manager is available only from then on.
                grantGdprConsentIfNeeded();
                requestNativeAd(creative, listener);
            }

            @Override
            public void onInitFailed() {
                onLoadError(listener, new IllegalStateException("BaseNativeSdk: load failure"));
            }
        });
    }

    private void grantGdprConsentIfNeeded() {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        if (personalInfoManager == null) {
            return;
        }

        // Consent is granted automatically only when it is not already allowed and GDPR applies; a
        // null gdprApplies counts as not applying.
        if (personalInfoManager.canCollectPersonalInformation()) {
            return;
        }

        Boolean gdprApplies = personalInfoManager.gdprApplies();
        if (gdprApplies != null && gdprApplies == true) {
            LogHelper.d(TAG, "grantConsent");
            personalInfoManager.grantConsent();
        }
    }

    private void requestNativeAd(CreativeSdk creative, final NativeSdkInterface.OnLoadedListener listener) {
        moPubNative = new MoPubNative(context, creative.getPlacementId(), new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // Only static ads are supported, because every getter reads staticNativeAd; any
                // other type is reported as a load error.
                if (!(nativeAd.getBaseNativeAd() instanceof StaticNativeAd)) {
                    LogHelper.d(TAG, "onNativeLoad : NativeAd type mismatching");
                    onLoadError(listener, new ClassCastException("Not instance of StaticNativeAd"));
                    return;
                }
                staticNativeAd = (StaticNativeAd) nativeAd.getBaseNativeAd();
                MopubNativeSdk.this.nativeAd = nativeAd;
                MopubNativeSdk.this.nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    public void onImpression(View view) {
                        LogHelper.d(TAG, "onImpression");

                    }

                    public void onClick(View view) {
                        LogHelper.d(TAG, "onClick");
                        if (!isLockScreen && clickTrackerDelegator != null) {
                            clickTrackerDelegator.invoke();
                        }
                    }
                });
                LogHelper.d(TAG, "onNativeLoad Success");
                onLoadSuccess(listener, staticNativeAd.getTitle(), staticNativeAd.getText());
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                LogHelper.d(TAG, "onNativeFail : " + nativeErrorCode.name() + " / " + nativeErrorCode.toString());
                onLoadError(listener, new IllegalStateException("BaseNativeSdk: load failure: " + nativeErrorCode.toString()));
            }
        });

        // Layout id 0 with no bound views; the renderer is registered so the request can produce
        // static ads, while this class reads the fields itself.
        final ViewBinder viewBinder = new ViewBinder.Builder(0).build();
        moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(viewBinder));
        moPubNative.makeRequest();
    }

    /**
     * Preparing the view enables the SDK's impression and click tracking; it is done at most once
     * until unregisterView or onFinish clears viewPrepared.
     */
    @Override
    public void impression() {
        impressionCalled = true;

        if (!viewPrepared && nativeAd != null) {
            if (registeredView.get() != null) {
                nativeAd.prepare(registeredView.get());
                viewPrepared = true;
            }
        }

        ImageView adChoiceIcon = adChoiceView.get();
        if (adChoiceIcon != null && adChoiceClickListener != null) {
            // The listener is set again in case something replaced the icon's click handler after
            // getAdchoiceView.
            adChoiceIcon.setOnClickListener(adChoiceClickListener);
        }
    }

    @Override
    public void click() {
        if (registeredView.get() != null) {
            DeviceUtils.simulateClickEvent(registeredView.get());
        }
    }

    @Override
    public boolean registerView(ViewGroup view) {
        // Always returns true, even before an ad has loaded; preparing is put off until impression
        // is called.
        registeredView = new WeakReference<>(view);

        if (!viewPrepared && nativeAd != null && impressionCalled) {
            nativeAd.prepare(view);
            viewPrepared = true;
        }
        return true;
    }

    @Override
    public void unregisterView() {
        if (nativeAd != null && registeredView.get() != null) {
            nativeAd.clear(registeredView.get());
        }
        viewPrepared = false;
    }

    @Override
    public void onFinish() {
        if (nativeAd != null) {
            nativeAd.destroy();
            // Called only when nativeAd exists; moPubNative is always set before nativeAd.
            moPubNative.destroy();
        }
        viewPrepared = false;
        impressionCalled = false;
    }

    @Override
    public String getBackgroundColor() {
        return "#192125";
    }

    @Override
    public String getCallToActionTextColor() {
        return "#81a8bb";
    }
}
