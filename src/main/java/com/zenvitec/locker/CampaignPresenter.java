/*
 * Base for showing one creative on the lock screen: subclasses supply the item view, click
 * handling and view cleanup, while the base keeps the optional image loader, no-fill listener and
 * screen-off listener. onActivate shows the image only once a subclass has set the loader, and the
 * notify and screen-off helpers do nothing while no listener is set, so calls are optional.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.zenvitec.buzzcore.model.NofillListener;
import com.zenvitec.buzzcore.model.ScreenTurnOffEventListener;
import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;

public abstract class CampaignPresenter<T extends Creative> {
	protected T creative;
	protected ScreenImageLoader screenImageLoader;
	protected NofillListener nofillListener;
	protected ScreenTurnOffEventListener screenTurnOffEventListener;

	public CampaignPresenter(T creative) {
		this.creative = creative;
	}

	public void onActivate() {
		LogHelper.d(getClass().getSimpleName(), "onActivate");

		if (screenImageLoader != null) {
			screenImageLoader.displayImage();
		}
	}

	public void onDeactivate(boolean isNewDetail) {
		LogHelper.d(getClass().getSimpleName(), "onDeactivate:" + isNewDetail);
	}

	public abstract View getItemView(Activity activity,
			final BuzzCampaign campaign, final boolean isPreview);

	void onReset() {

	}

	/**
	 * Returns null when the landing URL is empty or no ad-choice icon resource is configured (0);
	 * otherwise a gray-backed icon whose click opens the landing URL in the campaign's preferred
	 * browser.
	 */
	View createAdChoiceView(Activity activity,
			final BuzzCampaign campaign, final String landingUrl) {
		if (StringUtils.isEmpty(landingUrl))
			return null;

		final int resId = BuzzLocker.getInstance()
				.getImageResourceOnAdchoice();
		if (resId == 0) {
			return null;
		}

		ImageView iconImageView = new ImageView(activity);
		iconImageView.setImageResource(resId);
		iconImageView.setBackgroundColor(Color.parseColor("#E3E4E4"));
		iconImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BuzzLocker.getInstance().landing(landingUrl,
						campaign.getPreferredBrowser());
			}
		});

		return iconImageView;
	}

	public void impression() {

	}

	public abstract boolean canHandleClick();

	public abstract void click(Activity activity, BuzzCampaign buzzCampaign);

	public abstract void destroyItemView();

	public void setNofillListener(NofillListener nofillListener) {
		this.nofillListener = nofillListener;
	}

	/**
	 * The callback runs on the UI thread; the listener is checked again inside the Runnable
	 * because it can be replaced with null before the Runnable runs.
	 */
	void notifyNoFill(Activity activity, final long campaignId) {
		if (nofillListener != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (nofillListener != null) {
						nofillListener.onNoFill(campaignId);
					}
				}
			});
		}
	}

	public void setScreenTurnOffEventListener(
			ScreenTurnOffEventListener screenTurnOffEventListener) {
		this.screenTurnOffEventListener = screenTurnOffEventListener;
	}

	/**
	 * Both screen-off helpers are no-ops until setScreenTurnOffEventListener is called with a
	 * non-null listener.
	 */
	void cancelScreenTurnOff() {
		if (screenTurnOffEventListener != null) {
			screenTurnOffEventListener.cancel();
		}
	}

	void requestScreenTurnOff() {
		if (screenTurnOffEventListener != null) {
			screenTurnOffEventListener.request();
		}
	}
}
