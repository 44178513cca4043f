package com.zenvitec.buzzcore.model.adnetwork.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;

import java.lang.ref.WeakReference;

/**
 * Wraps one myTarget native ad; nativeAd and promoBanner are set only when a load reports success.
 */
public class MytargetNativeSdk extends BaseNativeSdk {
    private static final String TAG = MytargetNativeSdk.class.getName();

    private NativeAd nativeAd;
    private NativePromoBanner promoBanner;
    private WeakReference<ViewGroup> registeredView = new WeakReference<>(null);

    public MytargetNativeSdk(Context context, CreativeSdk creative) {
        super(context, creative);
    }

    @Override
    public String getTitle() {
        // Both the loaded flag and a delivered ad are needed, so getters return empty strings
        // after onFinish clears nativeAd.
        if (!loaded || nativeAd == null) {
            return "";
        }

        if (promoBanner != null) {
            String title = promoBanner.getTitle();
            return title == null ? "" : title;
        }
        return "";
    }

    @Override
    public String getCallToAction() {
        if (!loaded || nativeAd == null) {
            return "";
        }

        if (promoBanner != null) {
            String callToAction = promoBanner.getCtaText();
            return callToAction == null ? "" : callToAction;
        }
        return "";
    }

    @Override
    public String getDescription() {
        if (!loaded || nativeAd == null) {
            return "";
        }

        if (promoBanner != null) {
            String description = promoBanner.getDescription();
            return description == null ? "" : description;
        }
        return "";
    }

    @Override
    public String getIconUrl() {
        if (!loaded || nativeAd == null) {
            return "";
        }

        if (promoBanner != null) {
            String url = null;
            if (promoBanner.getIcon() != null) {
                url = promoBanner.getIcon().getUrl();
            }

            return url == null ? "" : url;
        }
        return "";
    }

    @Override
    public String getCoverUrl() {
        if (!loaded || nativeAd == null) {
            return "";
        }

        if (promoBanner != null) {
            String url = null;
            if (promoBanner.getImage() != null) {
                url = promoBanner.getImage().getUrl();
            }

            return url == null ? "" : url;
        }
        return "";
    }

    @Override
    public void load(final NativeSdkInterface.OnLoadedListener listener) {
        loaded = false;
        // The field is only set once the ad has loaded
        NativeAd loadingAd = new NativeAd(creative.getPlacementIdAsInt(), context);
        loadingAd.setListener(new NativeAd.NativeAdListener() {
            @Override
            public void onLoad(NativeAd ad) {
                LogHelper.d(TAG, "onLoad");
                // Set even when the banner is null, so registerView can still bind after a no-fill
                // result.
                nativeAd = ad;
                promoBanner = ad.getBanner();
                if (promoBanner != null) {
                    onLoadSuccess(listener, promoBanner.getTitle(), promoBanner.getDescription());

                } else {
                    onLoadError(listener, new IllegalStateException("BaseNativeSdk: no fill"));
                }
            }

            @Override
            public void onNoAd(String reason, NativeAd ad) {
                LogHelper.e(TAG, "onNoAd");
                onLoadError(listener, new IllegalStateException("BaseNativeSdk: no fill"));
            }

            @Override
            public void onClick(NativeAd ad) {
                LogHelper.i(TAG, "onClick");
                if (!isLockScreen && clickTrackerDelegator != null) {
                    clickTrackerDelegator.invoke();
                }
            }

            @Override
            public void onShow(NativeAd ad) {
                LogHelper.i(TAG, "onShow");
            }

            @Override
            public void onVideoPlay(NativeAd ad) {
                LogHelper.i(TAG, "onVideoPlay");
            }

            @Override
            public void onVideoPause(NativeAd ad) {
                LogHelper.i(TAG, "onVideoPause");
            }

            @Override
            public void onVideoComplete(NativeAd ad) {
                LogHelper.i(TAG, "onVideoComplete");
            }
        });
        loadingAd.load();
    }

    @Override
    public void click() {
        View view = registeredView.get();
        if (view == null) {
            return;
        }

        DeviceUtils.simulateClickEvent(view);
    }

    @Override
    public boolean registerView(ViewGroup view) {
        // Binding needs a delivered ad; before onLoad, false is returned and the old view
        // reference is kept.
        if (nativeAd != null) {
            nativeAd.registerView(view);
            this.registeredView = new WeakReference<>(view);
            return true;
        }
        return false;
    }

    @Override
    public void unregisterView() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
    }

    /**
     * Only drops the references; the SDK ad gets no unregister or destroy call here, so call
     * unregisterView first to unbind the view.
     */
    @Override
    public void onFinish() {
        if (nativeAd != null) {
            nativeAd = null;
        }
        if (promoBanner != null) {
            promoBanner = null;
        }
    }

    @Override
    public String getBackgroundColor() {
        return "#15182E";
    }

    @Override
    public String getCallToActionTextColor() {
        return "#697CE7";
    }
}
