/*
 * Wraps the Outbrain SDK as a native ad source built on the base native-ad class. load registers
 * with the creative's publisher id and fetches recommendations for its referrer URL and placement
 * id. The inner listener keeps the first recommendation and reports success or error through the
 * base class. The getters read that recommendation and return empty strings until the inherited
 * loaded flag is set and a recommendation exists. registerView adds an OBTextView to the wrapper
 * for Outbrain's viewability tracking and sends wrapper clicks to click(), which opens the
 * recommendation URL; unregisterView takes that text view out again.
 */
package com.zenvitec.buzzcore.model.adnetwork.nativead;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.locker.BuzzLockerImageLoader;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Outbrain;
import com.outbrain.OBSDK.OutbrainException;
import com.outbrain.OBSDK.Viewability.OBTextView;

public class OutbrainNativeSdk extends BaseNativeSdk {
    public static final String TAG = OutbrainNativeSdk.class.getSimpleName();

    /**
     * Static, so one value is shared by every instance; it stays 0 until
     * setSponsoredIconResourceId is called.
     */
    private static int sponsoredIconResourceId = 0;

    /**
     * Static fallback image for the adchoice view, used only when the disclosure has no icon URL.
     */
    private static int adchoiceImageResourceId = 0;

    /**
     * Written by the inner listener on a successful fetch. load resets only the loaded flag and
     * not this field, while click and registerView test only this field for null.
     */
    OBRecommendation recommendation;
    /**
     * Created in registerView and removed from its parent in unregisterView; only the latest one
     * is kept here.
     */
    private OBTextView textView = null;

    public static void setAdchoiceImageResourceId(int adchoiceImageResourceId) {
        OutbrainNativeSdk.adchoiceImageResourceId = adchoiceImageResourceId;
    }

    public OutbrainNativeSdk(Context context, CreativeSdk creative) {
        super(context, creative);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public String getTitle() {
        // Html.fromHtml strips markup and decodes entities, so a source name that contains tags
        // comes back as plain text.
        if (!loaded || recommendation == null) {
            return "";
        }
        return Html.fromHtml(recommendation.getSourceName()).toString();
    }

    @Override
    public String getCallToAction() {
        if (!loaded) {
            return "";
        }
        if (recommendation == null) {
            return "";
        }
        return "";
    }

    @Override
    public String getDescription() {
        if (!loaded || recommendation == null) {
            return "";
        }
        return Html.fromHtml(recommendation.getContent()).toString();
    }

    @Override
    public String getIconUrl() {
        return CreativeSdk.TEXT_ICON_SCHEME + (!StringUtils.isEmpty(getTitle()) ? getTitle().substring(0, 1).toUpperCase() : "OB");
    }

    @Override
    public String getCoverUrl() {
        if (!loaded || recommendation == null) {
            return "";
        }
        return recommendation.getThumbnail().getUrl();
    }

    @Override
    public int getSponsoredIconResourceId() {
        return OutbrainNativeSdk.sponsoredIconResourceId;
    }

    public static void setSponsoredIconResourceId(int sponsoredIconResourceId) {
        OutbrainNativeSdk.sponsoredIconResourceId = sponsoredIconResourceId;
    }

    @Override
    public View getAdchoiceView() {
        // A disclosure view is built only for recommendations that are both paid and RTB; every
        // other case returns null.
        if (loaded && recommendation != null && recommendation.isPaid() && recommendation.isRTB()) {
            final String clickUrl = recommendation.getDisclosure().getClickUrl();
            String iconUrl = recommendation.getDisclosure().getIconUrl();
            // Without a click URL the icon would have nowhere to go, so no view is returned.
            if (TextUtils.isEmpty(clickUrl)) {
                return null;
            }

            ImageView adchoiceImageView = new ImageView(context);
            // The icon is a 25dp square, converted to pixels for the current screen density.
            int width = DrawingUtils.dipToPixel(context, 25);
            int height = DrawingUtils.dipToPixel(context, 25);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            // Padding is 5dp left, 2.5dp top, 2.5dp right and 5dp bottom.
            adchoiceImageView.setPadding(DrawingUtils.dipToPixel(context, 5), DrawingUtils.dipToPixel(context, 2.5f),
                    DrawingUtils.dipToPixel(context, 2.5f), DrawingUtils.dipToPixel(context, 5));
            adchoiceImageView.setLayoutParams(params);
            adchoiceImageView.setBackgroundColor(Color.parseColor("#B2FFFFFF"));

            // With no icon URL from the disclosure, the statically configured resource is shown
            // instead of loading a remote image.
            if (TextUtils.isEmpty(iconUrl)) {
                adchoiceImageView.setImageResource(adchoiceImageResourceId);
            } else {
                BuzzLockerImageLoader.getInstance().displayImage(iconUrl, adchoiceImageView);
            }


            adchoiceImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                    // FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when
                    // startActivity is called from a context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });


            return adchoiceImageView;
        }
        return null;
    }

    @Override
    public String getAdchoiceUrl() {
        // This returns Outbrain's about URL for any loaded recommendation, paid or not.
        if (loaded && recommendation != null) {
            return Outbrain.getOutbrainAboutURL(context);
        }
        return null;
    }

    @Override
    public void load(final NativeSdkInterface.OnLoadedListener listener) {
        // The flag is cleared first, so the getters return empty values while the new fetch is
        // pending.
        loaded = false;
        try {
            // If registration throws, the error goes to the listener and no fetch is made.
            Outbrain.register(context, creative.getPublisherId());
        } catch (OutbrainException e) {
            onLoadError(listener, e);
            return;
        }

        final OBRequest request = new OBRequest(creative.getReferrerUrl(), 0, creative.getPlacementId());
        // The result arrives asynchronously on OutbrainRecommendationsListener, which stores the
        // recommendation.
        Outbrain.fetchRecommendations(request, new OutbrainRecommendationsListener(listener));
    }

    @Override
    public void click() {
        if (recommendation != null) {
            try {
                String url = Outbrain.getUrl(recommendation);
                // Paid recommendations open in a Custom Tab; organic ones go to whatever app
                // handles ACTION_VIEW.
                if (recommendation.isPaid()) {
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    Intent customTabIntent = customTabsIntent.intent;
                    customTabIntent.setData(Uri.parse(url));
                    customTabIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(customTabIntent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                // The click tracker runs only off the lock screen, and only after startActivity
                // returned without throwing.
                if (!isLockScreen && clickTrackerDelegator != null) {
                    clickTrackerDelegator.invoke();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public boolean registerView(ViewGroup wrapperView) {
        // Returns false when there is no recommendation, so the caller knows nothing was attached.
        if (recommendation != null) {
            textView = new OBTextView(context);
            // Inserted at index 0, so the tracking view is drawn beneath the wrapper's existing
            // children.
            wrapperView.addView(textView, 0);

            wrapperView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click();
                }
            });
            // Ties the text view to the placement and referrer so Outbrain can track viewability
            // for this widget.
            Outbrain.registerOBTextView(textView,creative.getPlacementId(),creative.getReferrerUrl());

            return true;

        }
        return false;
    }

    @Override
    public void unregisterView() {
        // Guards the cases where registerView never ran or the view was already removed.
        if (textView != null && textView.getParent() != null) {
            ViewGroup parent = (ViewGroup) textView.getParent();
            parent.removeView(textView);
        }
    }

    @Override
    public String getBackgroundColor() {
        return "#231b33";
    }

    @Override
    public String getCallToActionTextColor() {
        return "#b388ff";
    }

    /**
     * A non-static inner class, so it can write the outer recommendation field and call the base
     * class's load callbacks.
     */
    private class OutbrainRecommendationsListener implements RecommendationsListener {

        private NativeSdkInterface.OnLoadedListener listener;

        public OutbrainRecommendationsListener(NativeSdkInterface.OnLoadedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse response) {
            // A null response, a null list or an empty list all count as no fill and are reported
            // as errors.
            if (response == null
                    || response.getAll() == null
                    || response.getAll().size() == 0) {

                onLoadError(listener, new IllegalStateException("BaseNativeSdk: no fill"));
                return;
            }

            // Only the first recommendation is used; its advertiser name and content are passed on
            // to onLoadSuccess.
            recommendation = response.getAll().get(0);
            onLoadSuccess(listener, recommendation.getAdvertiserName(), recommendation.getContent());
        }

        @Override
        public void onOutbrainRecommendationsFailure(Exception e) {
            onLoadError(listener, e);
        }
    }
}
