/*
 * Abstract RelativeLayout base shared by the landscape and vertical video views; it only forwards
 * both standard view constructors.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video.inner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class VideoView extends RelativeLayout {
    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
