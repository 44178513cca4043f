package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

/**
 * View holders of a channel's or the saved campaigns' list (images in a fixed frame): contents, native ads and ad-network (SDK) ads.
 */
public class CampaignsViewHolderFactory extends FeedViewHolderFactory {
    private static final boolean ASPECT_RATIO_ENABLED = false;

    public CampaignsViewHolderFactory() {
        super(ASPECT_RATIO_ENABLED);
    }
}
