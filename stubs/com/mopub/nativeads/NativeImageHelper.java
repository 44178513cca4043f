// Stand-in for the MoPub SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.mopub.nativeads;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows an image URL in an image view, through the app's image loader when it is set up. */
public class NativeImageHelper {
    public static void loadImageView(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, imageView);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
