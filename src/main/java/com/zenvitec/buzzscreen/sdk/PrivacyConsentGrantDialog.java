/*
 * Shows the privacy consent prompt, even over the lock screen, and records whether the user
 * consented. The caller fills the text with setContent and reads isConsented after dismissal.
 * Consent becomes true only after PrivacyPolicyApi.callConsent succeeds. The confirm button works
 * only while the checkbox is ticked and is refused locally for users judged under 16. Closing
 * hands off to PrivacyConsentTeaseDialog, whose choice either ends this dialog or brings it back.
 */
package com.zenvitec.buzzscreen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

/**
 * GDPR 개인 정보 처리 동의 받는 팝업
 */
class PrivacyConsentGrantDialog extends Dialog {
    TextView titleView;
    TextView contentView;
    CheckBox consentCheckBox;
    Button confirmButton;
    View loadingView;

    /**
     * Stays false when the dialog ends through the tease dialog or before a server call has
     * succeeded.
     */
    boolean consented = false;

    /**
     *
     * @param context Context
     */
    public PrivacyConsentGrantDialog(final Context context) {
        super(context, R.style.TransparentBackground);
        setContentView(R.layout.dialog_privacy_consent_grant);
        // Back and outside touches do not dismiss it, so the user has to go through the close or
        // confirm buttons.
        setCancelable(false);

        titleView = findViewById(R.id.textTitle);
        contentView = findViewById(R.id.textContent);
        consentCheckBox = findViewById(R.id.checkboxConsent);
        confirmButton = findViewById(R.id.buttonConfirm);
        loadingView = findViewById(R.id.loadingView);

        View closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PrivacyConsentTeaseDialog teaseDialog = new PrivacyConsentTeaseDialog(context);
                teaseDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // OK on the tease dialog ends this one without consent; any other way of
                        // closing the tease dialog, such as go back, shows this one again.
                        if(teaseDialog.isConsented()) {
                            dismiss();
                        } else {
                            show();
                        }
                    }
                });
                // hide keeps the dialog and its state, so show in the tease listener can restore
                // it as it was.
                hide();
                teaseDialog.show();
            }
        });

        consentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                confirmButton.setEnabled(isChecked);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int birthYear = BuzzScreen.getInstance().getUserProfile().getBirthYear();
                // A stored birth year of 0 or less counts as unknown and passes. Otherwise the
                // user passes when the current year minus the birth year minus one is at least 16.
                // For a birth year Y, the check passes from year Y+17 (17-1=16) but not in Y+16
                // (15).
                if(!(birthYear <= 0 || Calendar.getInstance().get(Calendar.YEAR)-birthYear-1 >= 16)) {
                    // Consent is not sent to the server; the dialog stays open
                    // and consented remains false.
                    Toast.makeText(context, R.string.bs_privacy_age_under_16_notice, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading view stays up until one of the callbacks hides it.
                loadingView.setVisibility(View.VISIBLE);
                PrivacyPolicyApi.callConsent(context, true, new PrivacyPolicyApi.ConsentCallback() {
                    @Override
                    public void onSuccess() {
                        loadingView.setVisibility(View.GONE);
                        consented = true;
                        dismiss();
                    }

                    @Override
                    public void onError() {
                        // On failure the dialog stays open with consent unchanged, so the user can
                        // press confirm again.
                        Toast.makeText(context, R.string.bs_network_error_retry, Toast.LENGTH_SHORT).show();
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Flags are added before super.onCreate so the window can show above the keyguard and
        // dismiss it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.onCreate(savedInstanceState);
    }

    public void setContent(final String title, final String content, final String consentTitle) {
        titleView.setText(title);
        // Content is rendered as HTML, and LinkMovementMethod makes its links tappable.
        contentView.setText(Html.fromHtml(content));
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        consentCheckBox.setText(consentTitle);
    }

    public boolean isConsented() {
        return consented;
    }
}
