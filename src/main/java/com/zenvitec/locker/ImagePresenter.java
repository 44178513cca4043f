/*
 * Builds the lock-screen view for an image creative and opens its landing when it is clicked.
 * getItemView stacks a full-size ImageView over a centered, hidden progress bar and hands both to
 * a ScreenImageLoader with a fallback image. It then wraps them with generate, which adds a white
 * background and an optional ad-choice view at the top right, and starts loading only after that.
 * click resolves the click URL through BuzzLocker and opens it either in the overlay activity,
 * when the landing type is "overlay", or through landing with the campaign's preferred browser.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenvitec.buzzcore.model.creative.CreativeImage;
import com.zenvitec.buzzcore.utils.LogHelper;

/**
 * Image Presenter
 */
public class ImagePresenter extends CampaignPresenter<CreativeImage> {
    private static final String logTag = ImagePresenter.class.getSimpleName();

    ImagePresenter(CreativeImage creative) {
        super(creative);
    }

    @Override
    public View getItemView(final Activity activity, BuzzCampaign campaign, boolean defaultAnimation) {
        RelativeLayout container = new RelativeLayout(activity);
        ImageView imageView = new ImageView(activity);
        // FIT_XY stretches the image to fill the container without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ProgressBar pbLoading = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
        // Starts hidden; the loader receives it through setPbLoading.
        pbLoading.setVisibility(View.GONE);
        pbLoading.setIndeterminate(true);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(pbLoading, lp);

        // screenImageLoader is an inherited field, so each call replaces the loader held from any
        // earlier call.
        screenImageLoader = new ScreenImageLoader(creative.getImageUrl(), imageView, defaultAnimation);
        // Fallback image resource, supplied by BuzzLocker and used for an empty image.
        screenImageLoader.setDefaultImageResource(BuzzLocker.getInstance().getImageResourceOnEmpty());
        screenImageLoader.setPbLoading(pbLoading);

        View adChoiceView = createAdChoiceView(activity, campaign, creative.getAdchoiceUrl());

        View contentView = generate(activity, container, adChoiceView);
        // Loading starts only after the whole view tree has been built.
        screenImageLoader.displayImage();

        return contentView;
    }

    /**
     * Left empty: this presenter does no cleanup when the item view is destroyed.
     */
    @Override
    public void destroyItemView() {

    }

    @Override
    public boolean canHandleClick() {
        // A null or empty click URL means the click is not handled.
        return !TextUtils.isEmpty(creative.getClickUrl());
    }

    @Override
    public void click(Activity activity, BuzzCampaign campaign) {
        // The URL is resolved once, before the path is chosen, so the overlay and the browser both
        // get the same parsed URL.
        String url = BuzzLocker.getInstance().getParsedClickUrl(creative.getClickUrl(), campaign);

        if ("overlay".equals(creative.getLandingType())) {
            try {
                Intent i = new Intent(activity, BuzzLocker.getInstance().getLandingOverlayActivityClass());
                i.putExtra("url", url);
                activity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                LogHelper.d(logTag, "ActivityNotFoundException LandingOverlayActivity");
                BuzzLocker.getInstance().landing(url, campaign.getPreferredBrowser());
            }
        } else {
            BuzzLocker.getInstance().landing(url, campaign.getPreferredBrowser());
        }
    }

    public ViewGroup generate(Context c, View view, View adChoiceView) {
        RelativeLayout.LayoutParams rLP;
        RelativeLayout wrapper = new RelativeLayout(c);
        // White shows behind the image wherever the image does not cover the wrapper.
        wrapper.setBackgroundColor(Color.parseColor("#ffffff"));

        rLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wrapper.addView(view, rLP);

        // Without an ad-choice view the wrapper holds only the content.
        if (adChoiceView != null) {
            rLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            wrapper.addView(adChoiceView, rLP);
        }

        return wrapper;
    }
}
