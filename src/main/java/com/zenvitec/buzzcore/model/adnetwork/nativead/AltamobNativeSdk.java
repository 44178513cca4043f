package com.zenvitec.buzzcore.model.adnetwork.nativead;

import android.content.Context;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.mobi.sdk.AD;
import com.mobi.sdk.ADError;
import com.mobi.sdk.ADNatived;
import com.mobi.sdk.ADSDK;
import com.mobi.sdk.NativedADListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class AltamobNativeSdk extends BaseNativeSdk {
    private static final String TAG = AltamobNativeSdk.class.getSimpleName();

    private ADNatived nativeAd;
    private AD ad;

    private WeakReference<ViewGroup> clickableView;

    public AltamobNativeSdk(Context context, CreativeSdk creative) {
        super(context, creative);
    }

    @Override
    public void load(final OnLoadedListener listener) {
        // The library is initialised on every load, before the request is built.
        ADSDK.getInstance(this.context).init();
        loaded = false;
        // Asks for one ad; only the first in the returned list is used.
        nativeAd = new ADNatived(context, creative.getPlacementId(), 1);
        nativeAd.loadAd(new NativedADListener() {

            @Override
            public void onLoaded(List<AD> list, String s) {
                LogHelper.d(TAG, "onAdLoaded");
                // A null or empty list counts as no fill, not as a load error.
                if (list != null && list.size() > 0) {
                    AltamobNativeSdk.this.ad = list.get(0);
                    onLoadSuccess(listener, AltamobNativeSdk.this.ad.getTitle(), AltamobNativeSdk.this.ad.getDesc());
                } else {
                    onLoadError(listener, new IllegalStateException(ErrorMessage.NO_FILL));
                }
            }

            @Override
            public void onError(ADError aderror, String s) {
                LogHelper.d(TAG, "onError");
                String errorText;
                if (aderror != null) {
                    errorText = aderror.toString();
                } else {
                    errorText = "Altamob load error";
                }
                onLoadError(listener, new IllegalStateException(ErrorMessage.LOAD_FAILURE + ": " + errorText));
            }

            @Override
            public void onClick(AD ad, String s) {
                LogHelper.d(TAG, "onClicked");

                // As with the other networks, the delegator runs only when not on the lock screen.
                if (!isLockScreen && clickTrackerDelegator != null) {
                    clickTrackerDelegator.invoke();
                }
            }

            @Override
            public void onShowed(AD ad, String s) {
                LogHelper.d(TAG, "onShowed");
            }
        });
    }

    @Override
    public void click() {
        // Only does something after registerView succeeded and the view is still alive.
        if (this.clickableView != null && this.clickableView.get() != null) {
            DeviceUtils.simulateClickEvent(this.clickableView.get());
        }
    }

    @Override
    public boolean registerView(ViewGroup view) {
        // Fails until an ad has loaded and while the loader is not finished.
        if (ad != null && nativeAd != null) {
            // The view is kept only weakly for click(); the caller owns it.
            nativeAd.registerViewForInteraction(ad, view);
            this.clickableView = new WeakReference<>(view);
            return true;
        }
        return false;
    }

    @Override
    public void unregisterView() {
        // Do nothing.
    }

    @Override
    public void onFinish() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public String getTitle() {
        if (loaded && ad != null) {
            String title = ad.getTitle();
            return title != null ? title : "";
        }
        return "";
    }

    @Override
    public String getCallToAction() {
        if (loaded && ad != null) {
            String callToAction = ad.getAdAction();
            return callToAction != null ? callToAction : "";
        }
        return "";
    }

    @Override
    public String getDescription() {
        if (loaded && ad != null) {
            String description = ad.getDesc();
            return description != null ? description : "";
        }
        return "";
    }

    @Override
    public String getIconUrl() {
        if (loaded && ad != null) {
            String iconUrl = ad.getIcon_url();
            return iconUrl != null ? iconUrl : "";
        }
        return "";
    }

    @Override
    public String getCoverUrl() {
        if (loaded && ad != null) {
            String coverUrl = ad.getCover_url();
            return coverUrl != null ? coverUrl : "";
        }
        return "";
    }

    @Override
    public String getBackgroundColor() {
        return "#102332";
    }

    @Override
    public String getCallToActionTextColor() {
        return "#50b3aa";
    }
}
