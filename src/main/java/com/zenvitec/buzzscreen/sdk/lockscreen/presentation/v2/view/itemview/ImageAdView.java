/*
 * Shows an image ad in the view_rolling_image_ad layout. dispatchView first adds an optional
 * adchoice icon, then loads the creative's image into the ad ImageView, showing a progress bar
 * while loading and a fallback image from BuzzLocker when the image is empty. Once added, the
 * adchoice icon is never replaced and stays pinned to the top-right corner.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenvitec.buzzcore.model.creative.CreativeImage;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.CampaignItemContract;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.ScreenImageLoader;

public class ImageAdView extends AdView<CampaignItemContract.ImageAdPresenter>
        implements CampaignItemContract.ImageAdView {
    private View adchoiceView;
    private final ImageView adImage;
    private final ProgressBar progressBar;
    /**
     * Created anew on each dispatchView call for the current creative's image URL.
     */
    private ScreenImageLoader imageLoader;

    public ImageAdView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_rolling_image_ad, this, true);

        adImage = (ImageView)findViewById(R.id.bs_image_ad);
        progressBar = (ProgressBar)findViewById(R.id.bs_progress);
    }

    @Override
    public void dispatchView(BuzzCampaign campaign, CreativeImage creative, boolean skipAnimation) {
        // The adchoice icon is added before image loading starts, and it needs the activity to
        // have been set because that is the icon's context.
        addAdchoiceView(campaign, creative.getAdchoiceUrl());
        imageLoader = new ScreenImageLoader(creative.getImageUrl(), adImage, skipAnimation);
        imageLoader.setDefaultImageResource(BuzzLocker.getInstance().getImageResourceOnEmpty());
        imageLoader.setPbLoading(progressBar);
        imageLoader.displayImage();
    }

    /**
     * Does nothing once an icon exists, so repeated dispatches never add a second one. If building
     * fails because the URL is empty or there is no icon resource, the field stays null and the
     * next dispatch tries again.
     */
    private void addAdchoiceView(BuzzCampaign campaign, String adchoiceUrl) {
        if (adchoiceView != null) {
            return;
        }

        adchoiceView = makeAdchoiceView(activity, campaign, adchoiceUrl);

        if (adchoiceView != null) {
            LayoutParams adchoiceParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            adchoiceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            adchoiceParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            addView(adchoiceView, adchoiceParams);
        }
    }
}
