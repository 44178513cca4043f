package com.zenvitec.locker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Vertical layout: only the video, filling the whole page.
 */
public class VideoAdVerticalView extends RelativeLayout {

    public VideoAdVerticalView(Context context, View playerElement) {
        super(context);
        setBackgroundColor(Color.BLACK);
        addView(playerElement, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
