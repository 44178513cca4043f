/*
 * Presenter for native content items. A click with a non-empty click URL plays video landings in
 * VideoPlayerActivity and sends every other landing type to the feed's landing page. The asset
 * carries no call to action or icon.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.FeedSession;
import com.zenvitec.buzzscreen.sdk.LandingType;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.VideoPlayerActivity;
import com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil;

public class FeedNativeContentPresenter extends FeedItemPresenter<CreativeNative> {

    public FeedNativeContentPresenter(Campaign campaign, String placeKey) {
        super(campaign, placeKey, CreativeNative.class);
    }

    @Override
    public void handleClick(Context context) {
        super.handleClick(context);

        // With an empty click URL, only the click beacons sent by the superclass go out.
        if (!StringUtils.isEmpty(creative.getClickUrl())) {
            LandingType landingType = LandingType.get(creative.getLandingType());
            FeedSession feedSession = getFeed().getFeedSession();

            switch (landingType) {
                case OVERLAY:
                case YOUTUBE_PLAYER: {
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    intent.putExtra("EXTRA_LANDING_TYPE", landingType);
                    intent.putExtra("EXTRA_VIDEO_ID", creative.getVideoId());
                    // Unlike the native ad presenter, this URL includes the place key as well as
                    // the session id.
                    intent.setData(Uri.parse(CampaignUtil.parseClickUrl(campaign, feedSession.getSessionId(), placeKey)));
                    // Needed because the context may not be an Activity, and starting an activity
                    // from any other context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                default:
                    // Uses the bound view, so setView must have been called before a click reaches
                    // this branch.
                    feed.showLandingPage(view, campaign, placeKey);
                    break;
            }
        }
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public Asset parseCreativeToAsset() {
        Asset asset = new Asset();
        asset.title = creative.getTitle();
        asset.description = creative.getDescription();
        asset.imageUrl = creative.getImageUrl();
        asset.width = creative.getWidth();
        asset.height = creative.getHeight();
        asset.adchoiceUrl = creative.getAdchoiceUrl();
        return asset;
    }
}
