/*
 * Shows a native ad in the view_rolling_native_ad layout: a cover image, icon, title, optional
 * description and optional call-to-action, in a layout pushed down by a top margin of 20% of the
 * screen height. The constructor sets that margin, a translucent placeholder cover, and a pre-draw
 * check that hides the call-to-action and then the description when the ad is taller than 60% of
 * the screen. dispatchView loads the creative's images and text. Landing goes through the
 * presenter, and startOverlayActivity opens a URL in an overlay activity.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.CampaignItemContract;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.BuzzLockerImageLoader;
import com.zenvitec.locker.ScreenImageLoader;

public class NativeAdView extends AdView<CampaignItemContract.NativeAdPresenter>
        implements CampaignItemContract.NativeAdView {
    private final LinearLayout adViewLayout;
    private final ImageView coverImage;
    private final ImageView iconImage;
    private final TextView titleView;
    private final TextView descriptionView;
    private final LinearLayout callToActionLayout;
    private final TextView callToActionView;
    /**
     * Pixels between the top of this view and the ad layout; computed once in the constructor and
     * reused for the adchoice icon.
     */
    private final int coverTopMargin;
    private ScreenImageLoader coverImageLoader;
    /**
     * Null until an icon is built; once it is set, later dispatches do not add another.
     */
    private View adchoiceView;

    public NativeAdView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_rolling_native_ad, this, true);

        adViewLayout = (LinearLayout)findViewById(R.id.bs_ad_view_layout);
        coverImage = (ImageView)findViewById(R.id.bs_cover_image);
        iconImage = (ImageView)findViewById(R.id.bs_icon);
        titleView = (TextView)findViewById(R.id.bs_title);
        descriptionView = (TextView)findViewById(R.id.bs_description);
        callToActionLayout = (LinearLayout)findViewById(R.id.bs_call_to_action_layout);
        callToActionView = (TextView)findViewById(R.id.bs_call_to_action);

        // Computed first because applyLayoutMargins reads it.
        coverTopMargin = computeTopMargin();

        // The placeholder fills the cover slot until loadCoverImage replaces it.
        applyPlaceholderCover();
        applyLayoutMargins();
        adjustLayoutOnPreDraw();
    }

    @Override
    public void dispatchView(BuzzCampaign campaign, CreativeNative creative, boolean skipAnimation) {
        // The adchoice icon gets the same top margin as the ad layout so it lines up with the top
        // of that layout.
        loadCoverImage(creative.getImageUrl(), skipAnimation);
        addAdchoiceView(campaign, creative.getAdchoiceUrl(), coverTopMargin);
        // The icon is loaded through the shared BuzzLockerImageLoader singleton instead of a
        // per-view loader like the cover's.
        BuzzLockerImageLoader.getInstance().displayImage(creative.getIconUrl(), iconImage);
        titleView.setText(creative.getTitle());
        setDescription(creative.getDescription());
        setCallToAction(creative.getCallToAction());
    }

    @Override
    public void startOverlayActivity(String url, BuzzCampaign campaign) {
        try {
            // Starts the landing overlay activity class configured in BuzzLocker from the Activity
            // given through setActivity, with the URL in the "url" extra.
            Intent intent = new Intent(activity, BuzzLocker.getInstance().getLandingOverlayActivityClass());
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogHelper.d("NativeAdView", "ActivityNotFoundException LandingOverlayActivity");
            presenter.landingDirectly(url, campaign);
        }
    }

    @Override
    public void onLanding() {
        // Unlike the base class, no Activity is passed to the presenter here.
        presenter.landing();
    }

    private void setDescription(String description) {
        // Empty or null text hides the description with GONE, so it takes no space in the layout.
        if (TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(GONE);
        } else {
            descriptionView.setText(description);
            descriptionView.setVisibility(VISIBLE);
        }
    }

    private void setCallToAction(String campaignCallToAction) {
        final BuzzLocker locker = BuzzLocker.getInstance();
        // The call-to-action shows only when BuzzLocker enables it and the campaign supplies
        // non-empty text; otherwise its whole layout is hidden.
        if (locker.isShowCallToAction() && !StringUtils.isEmpty(campaignCallToAction)) {
            callToActionView.setText(campaignCallToAction);
            callToActionLayout.setVisibility(View.VISIBLE);
        } else {
            callToActionLayout.setVisibility(View.GONE);
        }
    }

    private void applyPlaceholderCover() {
        Drawable placeholderDrawable = createPlaceholderDrawable();
        if (placeholderDrawable != null) {
            coverImage.setImageDrawable(placeholderDrawable);
        }
    }

    private void adjustLayoutOnPreDraw() {
        adViewLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);

                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(metrics);
                int adViewHeight = adViewLayout.getHeight();
                boolean isDoneAdjustment = false;
                // Example: on a 2000 px tall screen the limit is 1200 px. An ad layout of 1300 px
                // with the call-to-action enabled first hides the call-to-action, then subtracts
                // its height plus 14 dp as an estimate, since the layout has not been measured
                // again yet.
                if (adViewHeight > metrics.heightPixels * 0.6) {
                    if (BuzzLocker.getInstance().isShowCallToAction()) {
                        callToActionLayout.setVisibility(View.GONE);
                        adViewHeight = adViewLayout.getHeight() - callToActionLayout.getHeight() - DrawingUtils.dipToPixel(context, 14.0f);
                        isDoneAdjustment = true;
                    }
                    // If the estimate is still above 60% of the screen, or the call-to-action was
                    // never enabled, the description is hidden too.
                    if (descriptionView != null && adViewHeight > metrics.heightPixels * 0.6) {
                        descriptionView.setVisibility(GONE);
                        isDoneAdjustment = true;
                    }
                    // skip this frame when the layout was changed
                    return !isDoneAdjustment;
                }

                // Layouts within 60% of the screen height are drawn unchanged.
                return true;
            }
        });
    }

    private void applyLayoutMargins() {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // These params replace the ones from the layout XML: full width, content height, and only
        // a top margin of coverTopMargin pixels.
        params.setMargins(0, coverTopMargin, 0, 0);
        adViewLayout.setLayoutParams(params);
    }

    /**
     * @return The number of pixels of padding at the top
     *         for organizing images depending on a display size.
     */
    private int computeTopMargin() {
        int margin;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Example: a 2000 px tall display gives 2000 * 0.4 / 2 = 400 px, and the cast drops any
        // fraction.
        margin = (int)((metrics.heightPixels * 0.4) / 2);
        return margin;
    }

    private void loadCoverImage(String coverUrl, boolean skipAnimation) {
        // A new loader is made on each dispatch for the current cover URL.
        coverImageLoader = new ScreenImageLoader(coverUrl, coverImage, skipAnimation);
        // 0.5225 is 627 / 1200, the height-to-width ratio of the placeholder drawable.
        coverImageLoader.setMaxHeightToWidthRatio(0.5225F);
        coverImageLoader.setDefaultImageResource(BuzzLocker.getInstance().getImageResourceOnEmptyCover());
        coverImageLoader.displayImage();
    }

    private Drawable createPlaceholderDrawable() {
        ShapeDrawable rect = new ShapeDrawable(new RectShape());
        // #33FFFFFF is white with an alpha of 0x33, about 20% opaque.
        rect.getPaint().setColor(Color.parseColor("#33FFFFFF"));
        // The 1200 by 627 intrinsic size gives the placeholder its aspect ratio when the ImageView
        // scales it.
        rect.setIntrinsicWidth(1200);
        rect.setIntrinsicHeight(627);
        return rect;
    }

    private void addAdchoiceView(BuzzCampaign campaign, String adchoiceUrl, int coverTopMargin) {
        // The assignment inside the condition builds the icon only when none exists yet. A null
        // result leaves the field null so a later dispatch can try again.
        if (adchoiceView == null && (adchoiceView = makeAdchoiceView(activity, campaign, adchoiceUrl)) != null) {
            // Reuses any layout params already on the icon and otherwise creates wrap-content
            // params.
            LayoutParams adchoiceParams = (LayoutParams)adchoiceView.getLayoutParams();
            if (adchoiceParams == null) {
                adchoiceParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
            }
            adchoiceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            adchoiceParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Pushing the icon down by coverTopMargin lines it up with the top of the ad layout,
            // which has the same margin.
            adchoiceParams.setMargins(0, coverTopMargin, 0, 0);
            addView(adchoiceView, adchoiceParams);
        }
    }
}
