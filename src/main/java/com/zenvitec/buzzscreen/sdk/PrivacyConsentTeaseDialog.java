/*
 * Confirmation shown when the consent prompt is closed, with a fixed title and text taken from
 * resources. Each of its two buttons sets consented and then dismisses. The consent prompt reads
 * isConsented in its dismiss listener to decide whether to end or reappear.
 */
package com.zenvitec.buzzscreen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * GDPR 동의 팝업을 닫을 때 보여주는 확인 팝업
 */
class PrivacyConsentTeaseDialog extends Dialog {
    TextView titleView;
    TextView contentView;
    Button okButton;
    Button goBackButton;

    /**
     * Defaults to false, so a dismissal through neither button, such as the back key, reads as not
     * consented.
     */
    boolean consented;

    public PrivacyConsentTeaseDialog(final Context context) {
        super(context, R.style.TransparentBackground);
        setContentView(R.layout.dialog_privacy_consent_tease);

        titleView = findViewById(R.id.textTitle);
        titleView.setText(context.getString(R.string.bs_privacy_wait_title));
        contentView = findViewById(R.id.textContent);
        contentView.setText(context.getString(R.string.bs_privacy_tease_consent_content));
        okButton = findViewById(R.id.buttonOK);
        goBackButton = findViewById(R.id.buttonGoBack);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consented = true;
                dismiss();
            }
        });

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consented = false;
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate so this dialog, like the consent prompt, can show over the
        // lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.onCreate(savedInstanceState);
    }

    public boolean isConsented() {
        return consented;
    }
}
