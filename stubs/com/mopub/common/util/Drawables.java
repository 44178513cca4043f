// Stand-in for the MoPub SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.mopub.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** The SDK's bundled images; here each is one plain shape. */
public enum Drawables {
    NATIVE_PRIVACY_INFORMATION_ICON(0xFF4A90D9);

    private final int color;

    Drawables(int color) {
        this.color = color;
    }

    public Drawable createDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
