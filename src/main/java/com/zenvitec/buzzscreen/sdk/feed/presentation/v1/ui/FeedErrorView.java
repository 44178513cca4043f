package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzscreen.sdk.R;

/**
 * Shown over a tab's list when loading failed (NETWORK) or there is nothing to show (EMPTY): a
 * message and, when an action is given, a button.
 */
public class FeedErrorView extends LinearLayout {
    public enum ErrorType {
        NETWORK,
        EMPTY
    }

    private final TextView messageView;
    private final Button actionButton;

    public FeedErrorView(Context context) {
        this(context, null);
    }

    public FeedErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(getResources().getColor(R.color.feed_background));
        setClickable(true);
        int padding = DrawingUtils.dipToPixel(context, 24);
        setPadding(padding, padding, padding, padding);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(getResources().getColor(R.color.feed_text_secondary));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        actionButton = new Button(context);
        actionButton.setVisibility(GONE);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding / 2;
        addView(actionButton, buttonParams);
    }

    /**
     * Sets the default message of the type and hides the action button.
     */
    public void dispatchErrorType(ErrorType errorType) {
        dispatchErrorType(errorType, null, null);
    }

    public void dispatchErrorType(ErrorType errorType, String actionText, View.OnClickListener actionListener) {
        messageView.setText(errorType == ErrorType.NETWORK ? R.string.feed_error_network : R.string.feed_error_empty);
        if (actionText != null && actionListener != null) {
            actionButton.setText(actionText);
            actionButton.setOnClickListener(actionListener);
            actionButton.setVisibility(VISIBLE);
        } else {
            actionButton.setOnClickListener(null);
            actionButton.setVisibility(GONE);
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
