/*
 * Static helpers for the feed UI: a preset articles request builder, a snackbar with white text,
 * image loading at screen width with a clamped aspect ratio, and share and browser intents. Those
 * intents are started only from inside a LandingHelper callback.
 */
package com.zenvitec.buzzscreen.sdk.feed.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.locker.LandingHelper;
import com.zenvitec.buzzscreen.sdk.feed.model.object.PlaceType;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader;

public class FeedUtils {
    /**
     * Asks for the FEED placement and passes the types filter as a JSON object literal with an
     * empty NATIVE list.
     */
    public static HttpRequest.Builder getArticlesRequestBuilder(Context context) {
        return FeedHttpRequest.getHttpTaskBuilder(context, FeedHttpRequest.Path.ContentArticles)
                .addParam("place_type", PlaceType.FEED.getValue())
                .addParam("types", "{\"NATIVE\":[]}")
                ;
    }

    public static void showDefaultSnackbar(View view, String message) {
        // The OK action has an empty listener; setting any action shows the button, and tapping
        // the button dismisses the snackbar.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
                .setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        View snackbarAction = snackbar.getView();
        // Looks up the message view by the design library's id so it can be recoloured before the
        // snackbar is shown.
        TextView tv = (TextView) snackbarAction.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackbar.show();
    }

    public static void loadImageWithAspectRatio(final Context context, int width, int height, String imageUrl, ImageView imageView) {
        // The ratio is clamped to the range 0.75 to 2.0. A 400x1000 image gives 0.4, which is
        // raised to 0.75, so on a screen 1080 pixels wide it loads at 1080x1440. A positive width
        // over a zero height gives infinity, which clamps to 2.0.
        double aspectRatio = (double) width / (double) height;
        if (aspectRatio < 0.75) {
            aspectRatio = 0.75;
        } else if (aspectRatio > 2.0) {
            aspectRatio = 2.0;
        }

        // The width comes from the portrait screen size, and the height is derived from it by the
        // clamped ratio.
        Point size = DeviceUtils.getPortraitScreenSize(context);

        BuzzScreenImageLoader.getInstance().displayImageWithOption(imageUrl, imageView, size.x, (int) (size.x / aspectRatio), aspectRatio);
    }

    public static void showShareDialog(final Context context, final String text) {
        LandingHelper landingHelper = new LandingHelper(context);
        // The chooser is built and started only when LandingHelper calls landing(), and the share
        // event is tracked after startActivity returns.
        landingHelper.landing(new LandingHelper.LandingInterface() {
            @Override
            public void landing() {

                Intent share = new Intent();
                share.setType("text/plain");
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, text);

                Intent chooser = Intent.createChooser(share, context.getResources().getString(com.zenvitec.buzzscreen.sdk.R.string.share_dialog_title));
                context.startActivity(chooser);

                Analytics.trackEvent(Analytics.Type.FEED, "share");
            }
        });
    }

    public static void openDefaultBrowser(final Context context, final String url) {
        LandingHelper landingHelper = new LandingHelper(context);
        landingHelper.landing(new LandingHelper.LandingInterface() {
            @Override
            public void landing() {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // NEW_TASK lets this activity start from a Context that is not an Activity, such
                // as the application.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });
    }
}
