package com.zenvitec.buzzscreen.sdk.arcade.ui.item;

import android.content.Context;

import com.zenvitec.buzzscreen.sdk.R;

/**
 * The exit dialog's ad: cover image, icon, title, description and call to action.
 */
public class NativeAdView extends AdItemView {
    public NativeAdView(Context context) {
        super(context, R.layout.view_arcade_native_ad);
    }
}
