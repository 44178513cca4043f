/*
 * Builds a black full-screen layout with the given player view in a 16:9 box, followed by an info
 * row of icon, title and optional description. Every size is worked out once in the constructor
 * from DeviceUtils' portrait screen size, not from the view's own measured size. The title,
 * description and image URL are stored first because the helper methods that build the info row
 * read those fields.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.DrawingUtils;

public class VideoAdLandscapeView extends RelativeLayout {
    private String title;
    private String description;
    private String imageUrl;

    public VideoAdLandscapeView(Context context, View playerElement, String title, String description, String imageUrl) {
        super(context);
        // These fields must be set before createInfoLayout runs, since it and its helpers read
        // them.
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;

        // Width and height come from the portrait screen size, so they stay fixed for the life of
        // the view.
        Point screenSize = DeviceUtils.getPortraitScreenSize(context);
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;

        setBackgroundColor(Color.BLACK);

        LinearLayout netiveLayout = new LinearLayout(context);
        netiveLayout.setOrientation(LinearLayout.VERTICAL);

        // On a 1080 px wide screen the height is 1080 * 9 / 16 = 607.5, cast down to 607.
        int videoViewHeight = (int)(screenWidth * 9f / 16f);    // 16:9 비율
        LinearLayout.LayoutParams videoViewLayoutParams = new LinearLayout.LayoutParams(screenWidth, videoViewHeight);
        // The top margin is 20% of the screen height, for example 384 px on a 1920 px screen,
        // which lowers the video from the top edge.
        videoViewLayoutParams.setMargins(0, (int)(screenHeight * 0.4d / 2), 0, 0);

        // Android lets a view have only one parent, so playerElement must not already be attached
        // elsewhere or addView throws IllegalStateException.
        netiveLayout.addView(playerElement, videoViewLayoutParams);
        netiveLayout.addView(createInfoLayout(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(netiveLayout, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private View createInfoLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView infoImageView = new ImageView(context);
        // The icon is a 38 dp square with a 14 dp gap before the text column.
        int imageSize = DrawingUtils.dipToPixel(context, 38);
        LinearLayout.LayoutParams infoImageLayoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        infoImageLayoutParams.setMargins(0, 0, DrawingUtils.dipToPixel(context, 14), 0);
        BuzzLockerImageLoader.getInstance().displayImage(imageUrl, infoImageView);
        infoLayout.addView(infoImageView, infoImageLayoutParams);

        // Zero width with weight 1 lets the text column take all width left after the icon.
        LinearLayout.LayoutParams infoTextLayoutParams = new LinearLayout.LayoutParams(DrawingUtils.dipToPixel(context, 0), ViewGroup.LayoutParams.WRAP_CONTENT);
        infoTextLayoutParams.weight = 1;

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);

        View titleTextView = createTitleView(context);
        titleLayout.addView(titleTextView);

        TextView descriptionTextView = createDescriptionView(context);
        // createDescriptionView returns null for an empty description, and then no description
        // view or its 14 dp top margin is added.
        if (descriptionTextView != null) {
            LinearLayout.LayoutParams descriptionLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            descriptionLayoutParams.setMargins(0, DrawingUtils.dipToPixel(context, 14), 0, 0);
            titleLayout.addView(descriptionTextView, descriptionLayoutParams);
        }
        infoLayout.addView(titleLayout, infoTextLayoutParams);

        LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The row is inset 28 dp on the left, 14 dp on top and 20 dp on the right, with no bottom
        // margin.
        infoLayoutParams.setMargins(DrawingUtils.dipToPixel(context, 28), DrawingUtils.dipToPixel(context, 14), DrawingUtils.dipToPixel(context, 20), 0);

        layout.addView(infoLayout, infoLayoutParams);
        return layout;
    }

    private View createTitleView(Context context) {

        TextView titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.parseColor("#FFFFFF"));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleTextView.setTypeface(Typeface.SANS_SERIF);
        // A long title is cut to two lines ending in an ellipsis.
        titleTextView.setMaxLines(2);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setIncludeFontPadding(false);
        // The title is set as plain text, while the description goes through Html.fromHtml, so
        // markup is rendered only in the description.
        titleTextView.setText(title);

        return titleTextView;
    }

    private TextView createDescriptionView(Context context) {
        // An empty or null description drops the view.
        if (TextUtils.isEmpty(description)) {
            return null;
        }

        TextView descriptionTextView = new TextView(context);
        descriptionTextView.setTextColor(Color.parseColor("#BBBBBB"));
        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        descriptionTextView.setTypeface(Typeface.SANS_SERIF);
        // Adds 4 dp of extra spacing between lines while keeping the line-height multiplier at 1.
        descriptionTextView.setLineSpacing(DrawingUtils.dipToPixel(context, 4), 1);
        descriptionTextView.setMaxLines(3);
        descriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionTextView.setText(Html.fromHtml(description));

        return descriptionTextView;
    }
}
