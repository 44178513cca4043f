/*
 * Shows a banner ad whose view is built by a banner ad network for the creative's placement id,
 * inside the view_rolling_banner_ad layout. dispatchView fills the media container and sets the
 * background, either a loaded image or the network's background color; onActivate redisplays that
 * image. A cover layer swallows touches everywhere except a small top-right square. Landing is
 * done by simulating a click on the banner view, and removal requests go to the adapter's
 * Interactor when one was given.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvitec.buzzcore.model.adnetwork.banner.BannerSdkInterface;
import com.zenvitec.buzzcore.model.creative.CreativeBanner;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.RollingCampaignAdapter;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.CampaignItemContract;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.ScreenImageLoader;

public class BannerAdView extends AdView<CampaignItemContract.BannerAdPresenter>
        implements CampaignItemContract.BannerAdView {
    /**
     * Null when built with the single-argument constructor, in which case removeCampaignView does
     * nothing.
     */
    private final RollingCampaignAdapter.Interactor interactor;
    /**
     * Set by dispatchView and null until then, so onLanding ignores landing before a banner
     * exists.
     */
    private View bannerView;
    private final FrameLayout mediaContainer;
    private final FrameLayout coverView;
    private final ImageView backgroundImage;
    /**
     * Only created when the banner has a background URL; null means a plain background color was
     * used.
     */
    private ScreenImageLoader backgroundLoader;

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, RollingCampaignAdapter.Interactor interactor) {
        super(context);
        this.interactor = interactor;
        LayoutInflater.from(context).inflate(R.layout.view_rolling_banner_ad, this, true);
        mediaContainer = (FrameLayout)findViewById(R.id.bs_media_container);
        coverView = (FrameLayout)findViewById(R.id.bs_cover_view);
        backgroundImage = (ImageView)findViewById(R.id.bs_background);

        setupCoverTouchListener();
    }

    private void setupCoverTouchListener() {
        // Side of the square in pixels that lets touches through, converted from 20 dp.
        final int touchArea = DrawingUtils.dipToPixel(context, 20);
        coverView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: with touchArea 60 and a view 1080 px wide the square spans x 1020 to
                // 1080 and y 0 to 60, so a touch at (1050, 30) returns false and is not consumed
                // by this listener, while one at (500, 30) is.
                Rect rect = new Rect(v.getWidth() - touchArea, 0, v.getWidth(), touchArea);
                // Touches outside the top-right corner area are consumed here
                return !rect.contains((int)event.getX(), (int)event.getY());
            }
        });
    }

    @Override
    public void dispatchView(BuzzCampaign campaign, CreativeBanner banner, BannerSdkInterface bannerAdNetwork, boolean skipAnimation) {
        // The ad network builds the banner view for this placement, and it is added to the media
        // container.
        bannerView = bannerAdNetwork.makeView(context, banner.getPlacementId());
        mediaContainer.addView(bannerView);

        if ( !TextUtils.isEmpty(banner.getBackground()) ) {
            // FIT_XY stretches the background to fill the view regardless of its aspect ratio.
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
            backgroundLoader = new ScreenImageLoader(banner.getBackground(), backgroundImage, skipAnimation);
            backgroundLoader.displayImage();
        }
        else {
            // Without a background URL, the network's color string is parsed; Color.parseColor
            // throws IllegalArgumentException if the string is not a valid color.
            backgroundImage.setBackgroundColor(Color.parseColor(bannerAdNetwork.getBackgroundColor()));
        }
    }

    @Override
    public void removeCampaignView(BuzzCampaign campaign) {
        if (interactor != null) {
            interactor.removeCampaignView(campaign);
        }
    }

    @Override
    public void onActivate() {
        super.onActivate();

        // Redisplays the background image each time the view becomes active; banners that use only
        // a color have no loader and skip this.
        if (backgroundLoader != null) {
            backgroundLoader.displayImage();
        }
    }

    @Override
    public void onDeactivate(boolean isImpressed) {
        super.onDeactivate(isImpressed);
    }

    @Override
    public void onLanding() {
        // Landing is a synthetic click on the network's own banner view instead of the presenter
        // landing used by the base class.
        if (bannerView != null) {
            DeviceUtils.simulateClickEvent(bannerView);
        }
    }
}
