package com.zenvitec.buzzscreen.sdk.cardview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;

/**
 * Dialog that asks a user leaving a landing page early whether to stay or leave. The constructor
 * stores the progress, max and message, and onCreate applies them once setContentView has created
 * the views. Both buttons pass this dialog to the listener, which decides whether to dismiss it,
 * because neither button dismisses it.
 */
public class LandingPageDurationNotPassedDialog extends Dialog {
    private TextView stayButton;
    private TextView leaveButton;

    private final int progress;
    private final int max;
    private final String message;

    private LandingRewardDialogInterface listener;

    public LandingPageDurationNotPassedDialog(Context context, int progress, int max, String message,
                                              LandingRewardDialogInterface listener) {
        super(context);
        this.progress = progress;
        this.max = max;
        this.message = message;

        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.dialog_bs_cardview_landing_reward_not_passed);

        stayButton = (TextView) findViewById(R.id.bs_cardview_reward_dialog_stay);
        stayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog itself is passed so the listener can dismiss or keep it.
                listener.onStayButtonClicked(LandingPageDurationNotPassedDialog.this);
            }
        });
        leaveButton = (TextView) findViewById(R.id.bs_cardview_reward_dialog_leave);
        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeaveButtonClicked(LandingPageDurationNotPassedDialog.this);
            }
        });

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.bs_cardview_landing_reward_progress_bar);
        // Max is set before progress because ProgressBar clamps progress to the current max, which
        // is 100 by default: progress 150 of 300 set the other way round would display as 100.
        progressBar.setMax(max);
        progressBar.setProgress(progress);

        TextView landingRewardPointText = (TextView) findViewById(R.id.bs_cardview_landing_reward_point_text);
        // Forced visible whatever the layout's default is, so the message always shows.
        landingRewardPointText.setVisibility(View.VISIBLE);
        landingRewardPointText.setText(message);
    }

    public interface LandingRewardDialogInterface {
        void onStayButtonClicked(DialogInterface v);

        void onLeaveButtonClicked(DialogInterface v);
    }
}
