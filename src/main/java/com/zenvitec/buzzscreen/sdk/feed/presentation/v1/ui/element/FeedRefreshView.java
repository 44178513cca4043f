package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.element;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;
import com.dinuscxj.refresh.IRefreshStatus;

/**
 * The view above a tab's list while it is pulled down: pulling far enough closes the feed, and the
 * text says so.
 */
public class FeedRefreshView extends TextView implements IRefreshStatus {

    public FeedRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.feed_text_secondary));
        reset();
    }

    @Override
    public void reset() {
        setText(R.string.feed_refresh_pull);
        setAlpha(0f);
    }

    @Override
    public void refreshing() {
        setText(R.string.feed_refresh_release);
    }

    @Override
    public void refreshComplete() {
        setAlpha(0f);
    }

    @Override
    public void pullToRefresh() {
        setText(R.string.feed_refresh_pull);
    }

    @Override
    public void releaseToRefresh() {
        setText(R.string.feed_refresh_release);
    }

    @Override
    public void pullProgress(float pullDistance, float pullProgress) {
        setAlpha(Math.min(1f, pullProgress));
    }
}
