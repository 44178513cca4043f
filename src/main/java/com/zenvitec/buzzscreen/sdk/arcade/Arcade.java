package com.zenvitec.buzzscreen.sdk.arcade;

import android.content.Context;
import android.content.Intent;

import com.zenvitec.buzzscreen.sdk.arcade.data.model.ArcadeConfig;
import com.zenvitec.buzzscreen.sdk.arcade.ui.ArcadeActivity;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;

/**
 * Public API for Arcade
 */

public class Arcade {
    private final String appId;
    private final String bannerUnitId;
    private final String exitAdUnitId;

    /**
     * Create Arcade instance
     * @param context
     * @param appPublicKey - publisher's app public key
     * @param bannerUnitId - banner unit id
     * @param exitAdUnitId - ad unit id for exit-ad
     */
    public Arcade(Context context, String appPublicKey, String bannerUnitId, String exitAdUnitId) {
        appId = appPublicKey;
        this.bannerUnitId = bannerUnitId;
        this.exitAdUnitId = exitAdUnitId;
        // Starts a fresh feed session key at construction, so it happens once per Arcade instance
        // rather than on each launch.
        FeedHttpRequest.getNewSessionKey(context);
    }

    /**
     * Start ArcadeActivity, which is fullscreen activity for webview
     * @param context
     * @param registeredUserId
     */
    public void startArcadeActivity(Context context, int registeredUserId) {
        Intent intent = new Intent(context, ArcadeActivity.class);
        intent.putExtra(ArcadeConfig.EXTRA_BANNER_UNIT_ID, bannerUnitId);
        intent.putExtra(ArcadeConfig.EXTRA_EXIT_AD_UNIT_ID, exitAdUnitId);
        intent.putExtra(ArcadeConfig.EXTRA_APP_ID, appId);
        // The user id travels under the device-id key; ArcadeConfig rejects 0, so a zero id makes
        // the activity get no config.
        intent.putExtra(ArcadeConfig.EXTRA_DEVICE_ID, registeredUserId);
        // Without FLAG_ACTIVITY_NEW_TASK, a non-activity context here makes startActivity throw.
        context.startActivity(intent);
    }
}
