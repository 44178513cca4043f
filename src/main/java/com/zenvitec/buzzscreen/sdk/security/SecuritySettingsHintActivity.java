/*
 * Collects an optional text hint for the lock being set up and stores it with PreferenceHelper
 * under "security_hint". Leaving without saving writes an empty string, so any earlier hint is
 * wiped; this covers the toolbar up arrow, Skip and the back key. saveHint stores the text and
 * finishes only when the field is non-empty. The lock-type extra picks PIN or pattern wording for
 * the title and description.
 */
package com.zenvitec.buzzscreen.sdk.security;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.locker.PreferenceHelper;

public class SecuritySettingsHintActivity extends AppCompatActivity {
    /**
     * Intent extra holding a LockType name, compared against PIN_NUMBER.name().
     */
    public static final String KEY_LOCKTYPE ="KEY_LOCKTYPE";
    /**
     * Preference key under which the hint text, or an empty string, is saved.
     */
    public static final String SECURITY_HINT ="security_hint";

    private EditText hintEditText;
    private Button okayButton;
    private Button skipButton;
    private TextView hintDescView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_hint_settings);

        String lockType = getIntent().getStringExtra(KEY_LOCKTYPE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving through the up arrow clears the stored hint, just as Skip does.
                PreferenceHelper.putString(SECURITY_HINT, "");
                finish();
            }
        });

        skipButton = (Button) findViewById(R.id.btn_security_pattern_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper.putString(SECURITY_HINT, "");
                finish();
            }
        });
        okayButton = (Button) findViewById(R.id.btn_security_pattern_okay);
        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveHint();
            }
        });

        hintEditText = (EditText) findViewById(R.id.et_security_hint);
        hintEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The OK button is enabled only while the field has text. Its state before the
                // first edit comes from the layout.
                okayButton.setEnabled(charSequence.length() > 0);
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });
        hintEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // The keyboard's done action saves the same way OK does. Returning false leaves
                // the action unconsumed, so the editor's default done handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveHint();
                }
                return false;
            }
        });

        hintDescView = (TextView) findViewById(R.id.tv_hint_desc);


        // A missing extra gives null here, and equals then returns false, so null and any non-PIN
        // value get the pattern wording.
        if (SecurityViewManager.LockType.PIN_NUMBER.name().equals(lockType)) {
            hintDescView.setText(R.string.bs_security_pincode_hint_desc);
            setTitle(R.string.bs_security_pincode_hint);

        } else {
            hintDescView.setText(R.string.bs_security_pattern_hint_desc);
            setTitle(R.string.bs_security_pattern_hint);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The empty hint is written after super.onBackPressed starts finishing the activity; the
        // write still runs as the method continues.
        PreferenceHelper.putString(SECURITY_HINT, "");
    }

    private void saveHint() {
        // Empty input is ignored and the screen stays open. This matters for the done key, which
        // is not tied to the OK button's enabled state.
        if (hintEditText.getText() != null && hintEditText.getText().length() > 0) {
            PreferenceHelper.putString(SECURITY_HINT, hintEditText.getText().toString());
            finish();
        }
    }
}
