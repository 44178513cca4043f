/*
 * Holds the controller's children: the play controls, a reward progress bar with its time-left
 * text, an incentive check mark, a description, and a play-end layout with replay and goto
 * buttons. It looks each child up once in onFinishInflate, and BuzzPlayerView then drives them
 * through these show, hide and set methods. Each method does nothing while its view is missing,
 * except where noted. Some hide methods use INVISIBLE, which keeps the layout space, and others
 * use GONE, which collapses it.
 */
package com.zenvitec.exoplayer2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ControllerView extends RelativeLayout {
    /**
     * Progress values are scaled to this maximum. For example, setRewardProgress(250) fills a
     * quarter of the bar.
     */
    public static final int REWARD_PROGRESSBAR_MAX = 1000;

    private RelativeLayout playControlButtonLayout;
    /**
     * These are looked up in onFinishInflate but are not read by any method of this class.
     */
    private ImageButton exoPlayBtn, exoPauseBtn;
    private ProgressBar rewardProgressbar;
    private TextView timeLeftForRewardTextView;
    private ImageView incentiveCheckImageView;
    private TextView descriptionTextView;
    private LinearLayout playEndLayout;
    private LinearLayout replayButton;
    private LinearLayout gotoButton;

    public ControllerView(Context context) {
        super(context);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children are looked up once the layout has added them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playControlButtonLayout = (RelativeLayout) findViewById(R.id.buzz_exo_controller_playcontrol_button_layout);
        exoPlayBtn = (ImageButton) findViewById(R.id.exo_play);
        exoPauseBtn = (ImageButton) findViewById(R.id.exo_pause);
        rewardProgressbar = (ProgressBar) findViewById(R.id.buzz_exo_controller_reward_progressbar);
        timeLeftForRewardTextView = (TextView) findViewById(R.id.buzz_exo_controller_time_left_for_reward_text);
        incentiveCheckImageView = (ImageView) findViewById(R.id.buzz_exo_controller_incentive_check);
        descriptionTextView = (TextView) findViewById(R.id.buzz_exo_controller_description_text);
        playEndLayout = (LinearLayout) findViewById(R.id.buzz_exo_controller_play_end_layout);
        replayButton = (LinearLayout) findViewById(R.id.buzz_exo_controller_replay_button);
        gotoButton = (LinearLayout) findViewById(R.id.buzz_exo_controller_goto_button);
        // Unlike the other fields this has no null check, so the layout must contain the reward
        // progress bar or inflation fails.
        rewardProgressbar.setMax(REWARD_PROGRESSBAR_MAX);
    }

    /**
     * Values are not clamped here. Anything outside 0 to 1000 is left to the ProgressBar.
     */
    public void setRewardProgress(int progress) {
        if (rewardProgressbar != null) {
            rewardProgressbar.setProgress(progress);
        }
    }

    public void setTimeLeftForRewardText(String text) {
        // A null text is ignored. Text equal to what is already shown is skipped, so repeated
        // calls with the same time-left string do not reset the text.
        if (timeLeftForRewardTextView != null && text != null && !text.contentEquals(timeLeftForRewardTextView.getText())) {
            timeLeftForRewardTextView.setText(text);
        }
    }

    public void showIncentiveCheck() {
        if (incentiveCheckImageView != null) {
            incentiveCheckImageView.setVisibility(VISIBLE);
        }
    }

    public void hideIncentiveCheck() {
        if (incentiveCheckImageView != null) {
            // INVISIBLE keeps the check mark's space, so the text around it does not shift when it
            // toggles.
            incentiveCheckImageView.setVisibility(INVISIBLE);
        }
    }

    public void setOnGotoButtonClickListener(OnClickListener listener) {
        if (gotoButton != null) {
            gotoButton.setOnClickListener(listener);
        }
    }

    public void setOnReplayButtonClickListener(OnClickListener listener) {
        if (replayButton != null) {
            replayButton.setOnClickListener(listener);
        }
    }

    /**
     * GONE collapses the replay button, so the rest of the play-end layout takes its space.
     */
    public void hideReplayButtonInPlayEndLayout() {
        if (replayButton != null) {
            replayButton.setVisibility(GONE);
        }
    }

    public void showReplayButtonInPlayEndLayout() {
        if (replayButton != null) {
            replayButton.setVisibility(VISIBLE);
        }
    }

    public void showPlayControlButtonLayout() {
        if (playControlButtonLayout != null) {
            playControlButtonLayout.setVisibility(VISIBLE);
        }
    }

    public void hidePlayControlButtonLayout() {
        if (playControlButtonLayout != null) {
            // The play controls and play-end layout are hidden with INVISIBLE and keep their
            // space, so switching between them does not resize the controller.
            playControlButtonLayout.setVisibility(INVISIBLE);
        }
    }

    public void showPlayEndLayout() {
        if (playEndLayout != null) {
            playEndLayout.setVisibility(VISIBLE);
        }
    }

    public void hidePlayEndLayout() {
        if (playEndLayout != null) {
            playEndLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Requires the layout to contain the description view, since this method sets the text without
     * checking for it.
     */
    public void setDescriptionText(String text) {
        descriptionTextView.setText(text);
    }

    public void showDescription() {
        if (descriptionTextView != null) {
            descriptionTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * GONE frees the description's space when it is hidden.
     */
    public void hideDescription() {
        if (descriptionTextView != null) {
            descriptionTextView.setVisibility(GONE);
        }
    }

    public void showTimeLeftForRewardText() {
        if (timeLeftForRewardTextView != null) {
            timeLeftForRewardTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Hiding the time-left text does not touch the reward progress bar, which keeps its own
     * visibility.
     */
    public void hideTimeLeftForRewardText() {
        if (timeLeftForRewardTextView != null) {
            timeLeftForRewardTextView.setVisibility(GONE);
        }
    }
}
