/*
 * Asks the user to withdraw privacy consent and reports the outcome through isRevoked. Ticking the
 * checkbox enables the confirm button and darkens its text. Confirming sends isConsented=false
 * through PrivacyPolicyApi. Only on success does it run PrivacyPolicyHelper.onRevokeConsent and
 * mark the dialog revoked before dismissing it.
 */
package com.zenvitec.buzzscreen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 * GDPR 동의 철회 받는 팝업
 */
class PrivacyConsentRevokeDialog extends Dialog {
    TextView titleView;
    TextView contentView;
    CheckBox consentCheckBox;
    Button confirmButton;
    View loadingView;

    boolean revoked = false;

    public PrivacyConsentRevokeDialog(final Context context) {
        super(context, R.style.TransparentBackground);
        setContentView(R.layout.dialog_privacy_consent_revoke);

        titleView = findViewById(R.id.textTitle);
        contentView = findViewById(R.id.textContent);
        consentCheckBox = findViewById(R.id.checkboxConsent);
        confirmButton = findViewById(R.id.buttonConfirm);
        loadingView = findViewById(R.id.loadingView);

        consentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    confirmButton.setTextColor(Color.BLACK);
                } else {
                    // Grey text marks the disabled state while the box is unticked.
                    confirmButton.setTextColor(Color.parseColor("#FF888888"));
                }
                confirmButton.setEnabled(isChecked);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setVisibility(View.VISIBLE);
                PrivacyPolicyApi.callConsent(context, false, new PrivacyPolicyApi.ConsentCallback() {
                    @Override
                    public void onSuccess() {
                        PrivacyPolicyHelper.onRevokeConsent(context);
                        revoked = true;
                        dismiss();
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        // On error nothing is revoked and the dialog stays open for another try.
                        Toast.makeText(context, R.string.bs_network_error_retry, Toast.LENGTH_SHORT).show();
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }
        });
        View cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set to false explicitly so that cancelling always reports no revocation.
                revoked = false;
                dismiss();
            }
        });
    }

    public boolean isRevoked() {
        return revoked;
    }
}
