package com.zenvitec.buzzscreen.sdk.arcade.ui.item;

import android.content.Context;

import com.zenvitec.buzzscreen.sdk.R;

/**
 * The arcade's banner ad under the games page: icon, title and call to action in one row.
 */
public class BannerAdView extends AdItemView {
    public BannerAdView(Context context) {
        super(context, R.layout.view_arcade_banner_ad);
    }
}
