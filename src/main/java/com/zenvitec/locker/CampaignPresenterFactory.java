/*
 * Builds the presenter for a creative by switching on its type and casting it to the matching
 * creative subclass. HTML and JS creatives both get a WebCampaignPresenter.
 */
package com.zenvitec.locker;

import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzcore.model.creative.CreativeBanner;
import com.zenvitec.buzzcore.model.creative.CreativeDirectVideo;
import com.zenvitec.buzzcore.model.creative.CreativeImage;
import com.zenvitec.buzzcore.model.creative.CreativeJS;
import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.model.creative.CreativeVastVideo;
import com.zenvitec.buzzcore.model.creative.CreativeWeb;
import com.zenvitec.buzzcore.utils.LogHelper;

class CampaignPresenterFactory {

	private static final String TAG = CampaignPresenterFactory.class.getSimpleName();

	static CampaignPresenter create(Creative creative) {
		LogHelper.d(TAG, "create CampaignPresenter for creative : " + creative.getType());
		
		switch (creative.getType()) {
			case NATIVE:
				return new NativeAdPresenter((CreativeNative) creative);
			case SDK:
				return new NativeSdkPresenter((CreativeSdk) creative);
			case BANNER_SDK:
				return new BannerPresenter((CreativeBanner) creative);
			case HTML:
				return new WebCampaignPresenter((CreativeWeb) creative);
			case JS:
				return new WebCampaignPresenter((CreativeJS) creative);
			case VIDEO:
				return new DirectVideoPresenter((CreativeDirectVideo) creative);
			case VAST:
				return new VastVideoPresenter((CreativeVastVideo) creative);
			// Every type not listed falls to ImagePresenter. The cast throws ClassCastException if
			// the creative is not a CreativeImage.
			default:
				return new ImagePresenter((CreativeImage) creative);
		}
	}

}
