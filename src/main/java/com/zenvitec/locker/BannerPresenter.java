/*
 * Shows a banner creative supplied by a BannerSdkInterface. getItemView records the activity and
 * campaign id, builds the SDK view and wraps it in a RelativeLayout with either a loaded
 * background image or a solid color. Activate, deactivate and destroy are forwarded to the SDK's
 * onResume, onPause and onDestroy. A click is replayed as a simulated touch on the raw banner
 * view. The activity and view are held only weakly, so callbacks after they are gone do nothing.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvitec.buzzcore.model.adnetwork.banner.BannerSdkInterface;
import com.zenvitec.buzzcore.model.creative.CreativeBanner;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.DrawingUtils;

import java.lang.ref.WeakReference;

class BannerPresenter extends CampaignPresenter<CreativeBanner>{
	private long campaignId;
	private WeakReference<View> bannerView = new WeakReference<>(null);
	private WeakReference<Activity> activityRef = new WeakReference<>(null);
	/**
	 * SDK errors become notifyNoFill for the campaign id from the last getItemView, and only while
	 * that activity exists and is not finishing.
	 */
	private BannerSdkInterface.ErrorListener errorListener = new BannerSdkInterface.ErrorListener() {
		@Override
		public void onError() {
			Activity activity = activityRef.get();
			if(activity != null && !activity.isFinishing())
				notifyNoFill(activity, campaignId);
		}
	};

	BannerPresenter(CreativeBanner creative) {
		super(creative);
	}

	@Override
    public View getItemView(Activity activity, BuzzCampaign campaign, boolean needFadeInAnim) {
		// Both fields are assigned before the listener is attached, because the listener reads
		// them when it fires.
		activityRef = new WeakReference<>(activity);
		campaignId = campaign.getId();

		BannerSdkInterface bannerSdk = creative.getBanner();
		bannerSdk.setErrorListener(errorListener);
		View bannerView = bannerSdk.makeView(activity,creative.getPlacementId());
		ViewGroup viewGroup = wrapBannerView(activity, bannerView);

		if(!TextUtils.isEmpty(creative.getBackground())) {
			ImageView backgroundImage = new ImageView(activity);
			backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// Index 0 puts the background image behind the banner.
			viewGroup.addView(backgroundImage, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			screenImageLoader = new ScreenImageLoader(creative.getBackground(), backgroundImage, needFadeInAnim);
			screenImageLoader.displayImage();
		} else {
			// With no background URL, the SDK's color string is parsed. Color.parseColor throws
			// IllegalArgumentException for text it cannot parse.
			viewGroup.setBackgroundColor(Color.parseColor(creative.getBanner().getBackgroundColor()));
		}

		// The unwrapped banner is kept rather than the wrapper, so click simulates the touch on
		// the SDK view itself.
		this.bannerView = new WeakReference<>(bannerView);

		return viewGroup;
	}

	@Override
	public void onActivate() {
		super.onActivate();
		if(creative.getBanner() != null)
			creative.getBanner().onResume();
	}

	@Override
	public void onDeactivate(boolean removeView) {
		super.onDeactivate(removeView);
		if(creative.getBanner() != null)
			creative.getBanner().onPause();
	}

	@Override
	public void destroyItemView() {
		if(creative.getBanner() != null)
			creative.getBanner().onDestroy();
	}

	@Override
	public void click(Activity activity, BuzzCampaign campaign) {
		View view = bannerView.get();
		if(view != null)
			DeviceUtils.simulateClickEvent(view);
	}

	public ViewGroup wrapBannerView(Context context, View view) {
		RelativeLayout rl = new RelativeLayout(context);
		rl.addView(view);

		ViewGroup.LayoutParams bannerLayoutParams = view.getLayoutParams();
		// The overlay is added only when the banner has layout params, and it copies them so it
		// covers the same area on top of the banner.
		if (bannerLayoutParams != null) {
			FrameLayout closeLayoutWrap = new FrameLayout(context);
			closeLayoutWrap.setLayoutParams(bannerLayoutParams);

			final int touchAreaSize = DrawingUtils.dipToPixel(context, 20.0f);

			closeLayoutWrap.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only the square of touchAreaSize in the top-right corner passes touches
					// through to the banner below; everywhere else the overlay consumes them.
					// Example: width 300px and size 40px give the rectangle x 260–300, y 0–40.
					Rect closeBtnTouchArea = new Rect(v.getWidth() - touchAreaSize, 0, v.getWidth(), touchAreaSize);
					boolean inCloseArea = closeBtnTouchArea.contains((int)event.getX(), (int)event.getY());
					return !inCloseArea;
				}
			});
			rl.addView(closeLayoutWrap);
		}
		return rl;
	}

	@Override
	public boolean canHandleClick() {
		return true;
	}
}
