/*
 * Lets the user set a new lock secret, either a drawn pattern or a numeric PIN chosen by the
 * KEY_LOCK_TYPE extra, by entering it twice and checking that both entries match. Each mode is a
 * small step machine. The pattern path runs inside PatternEditor, driven by LockPatternView
 * callbacks, while the PIN path uses setStep with a text watcher and button handlers. Both paths
 * end the same way: the matched secret becomes a SecurityInput, savePassword stores its hash under
 * the lock type's name and marks that type current, the hint screen is opened, and this activity
 * finishes. Cancel, toolbar up and the listener's back callback finish without saving.
 */
package com.zenvitec.buzzscreen.sdk.security;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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

import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.security.widget.LockPatternView;
import com.zenvitec.locker.PreferenceHelper;

import java.util.List;

public class SecuritySettingsEditActivity extends AppCompatActivity {

    /**
     * Intent extra holding a LockType name; only the PATTERN name selects the pattern editor, and
     * any other value or a missing extra gives the PIN editor.
     */
    public static final String KEY_LOCK_TYPE = "KEY_LOCK_TYPE";

    private EditText pincodeEditText;
    private TextView descriptionView;
    private TextView guideView;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Steps of the PIN flow; only ES_INIT and ES_CONFIRM are handled by setStep.
     */
    enum EditStep {ES_INIT, ES_SAVED, ES_CONFIRM, ES_CONFIRMED}
    /**
     * First PIN entry, kept between the continue and confirm clicks and compared with the second
     * entry.
     */
    private String firstPin = "";
    /**
     * Main-thread handler used to post and cancel clearPatternTask.
     */
    private Handler handler = new Handler();
    /**
     * Pattern-mode step machine: draw once (ES_INIT), review the saved pattern (ES_SAVED), draw
     * again (ES_CONFIRM), then confirm the match (ES_CONFIRMED), which hands the code to the
     * listener.
     */
    class PatternEditor extends SecurityViewBase implements LockPatternView.OnPatternListener {
        /**
         * Code from the first accepted drawing; it is reset to null on retry.
         */
        String firstPattern;
        SecurityViewManager.SecurityEditState patternStep;
        PatternEditor(View view, SecurityViewManager.OnSecurityViewListener listener) {
            super(view, null, listener);
            setPatternStep(SecurityViewManager.SecurityEditState.ES_INIT);
        }

        /**
         * Rebuilds the buttons and guide text for a state from scratch. The negative button is
         * reset to cancel and the positive button is hidden first, so each case only adds what
         * differs. Called on every state change, and again from onPatternCleared to restore the
         * text after a temporary message.
         */
        private void setPatternStep(SecurityViewManager.SecurityEditState state) {
            this.patternStep = state;
            negativeButton.setText(R.string.bs_security_button_cancel);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCancel(PatternEditor.this.view, SecurityViewManager.LockType.PATTERN);
                }
            });

            positiveButton.setVisibility(View.INVISIBLE);
            switch (state) {
                case ES_INIT:
                    guideText.setText(R.string.bs_security_pattern_draw_new_pattern);
                    break;
                case ES_SAVED:
                    guideText.setText(R.string.bs_security_pattern_temporary_saved);
                    // Disabled so the saved pattern stays on screen until the user picks retry or
                    // continue.
                    patternView.setEnabled(false);
                    negativeButton.setText(R.string.bs_security_button_retry);
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            patternView.clearPattern();
                            patternView.setEnabled(true);
                            // Clearing this means the next drawing is taken as a fresh first
                            // pattern.
                            firstPattern = null;
                            setPatternStep(SecurityViewManager.SecurityEditState.ES_INIT);
                        }
                    });
                    positiveButton.setVisibility(View.VISIBLE);
                    positiveButton.setText(R.string.bs_security_button_continue);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // firstPattern is kept; the board is cleared and re-enabled so the
                            // second drawing can be compared with it.
                            patternView.clearPattern();
                            patternView.setEnabled(true);
                            setPatternStep(SecurityViewManager.SecurityEditState.ES_CONFIRM);
                        }
                    });

                    break;
                case ES_CONFIRM:
                    guideText.setText(R.string.bs_security_pattern_draw_to_confirm);
                    break;

                case ES_CONFIRMED:
                    guideText.setText(R.string.bs_security_pattern_preview_new_pattern);
                    positiveButton.setVisibility(View.VISIBLE);
                    positiveButton.setText(R.string.bs_security_button_confirm);
                    patternView.setEnabled(false);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the first pattern's code, which in ES_CONFIRMED equals the
                            // second drawing.
                            listener.onInputDetected(PatternEditor.this.view, SecurityViewManager.LockType.PATTERN, firstPattern);
                        }
                    });

                    break;
            }
            view.invalidate();
        }

        @Override
        public void onPatternStart() {
            // Cancels a pending clear so it does not wipe the drawing just started.
            handler.removeCallbacks(clearPatternTask);
            guideText.setText(R.string.bs_security_pattern_release_when_finished);
            positiveButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPatternCleared() {
            // Re-applying the current step restores guide text that a warning replaced, for
            // example "too short" back to the draw-to-confirm prompt.
            setPatternStep(patternStep);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern, String code) {}

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern, String code) {
            // Drawings whose code is shorter than four characters are rejected in every step; the
            // wrong display is cleared after 1200 ms and the step is unchanged.
            if (code.length() < 4 ) {
                guideText.setText(R.string.bs_security_pattern_too_short);
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                handler.postDelayed(clearPatternTask, 1200);

            } else {
                // Only ES_INIT and ES_CONFIRM take input; in ES_SAVED and ES_CONFIRMED the board
                // is disabled.
                switch (patternStep){
                    case ES_INIT:
                    {
                        firstPattern = code;
                        setPatternStep(SecurityViewManager.SecurityEditState.ES_SAVED);
                        break;
                    }
                    case ES_CONFIRM:
                        // On a mismatch the step stays ES_CONFIRM, so the user redraws against the
                        // same first pattern.
                        if (code.equals(firstPattern)) {
                            patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                            setPatternStep(SecurityViewManager.SecurityEditState.ES_CONFIRMED);
                        } else {
                            guideText.setText(R.string.bs_security_pattern_wrong_pattern_try_again);
                            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                            handler.postDelayed(clearPatternTask, 1200);
                        }
                        break;
                }
            }

        }
    }

    /**
     * Clears the board after an error display, and does nothing when the pattern is already empty.
     */
    private Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            if (patternView != null) {
                if (patternView.getPattern().size() > 0) {
                    patternView.clearPattern();
                }
            }
        }
    };

    private LockPatternView patternView;
    /**
     * Applied to the pattern view at creation.
     */
    private int accentColor = Color.BLACK;
    /**
     * Last secret handed to savePassword and to the hint screen.
     */
    private SecurityInput pendingInput = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra(SecuritySettingsActivity.KEY_TITLE);
        String lockType = getIntent().getStringExtra(KEY_LOCK_TYPE);

        SecurityViewManager.OnSecurityViewListener viewListener = new SecurityViewManager.OnSecurityViewListener() {

            @Override
            public void onInputDetected(View view, SecurityViewManager.LockType lockType, String code) {
                pendingInput = new SecurityInput();
                pendingInput.password = code;
                pendingInput.lockType = lockType;
                savePassword(pendingInput);
                openHintSettings(pendingInput);

                finish();
            }

            @Override
            public void onCancel(View view, SecurityViewManager.LockType lockType) {
                finish();
            }

            @Override
            public void onBackPressed() {
                finish();
            }
        };

        // The null check comes first, so a missing extra falls through to the PIN editor.
        if (lockType != null && lockType.equals(SecurityViewManager.LockType.PATTERN.name())) {
            setContentView(R.layout.view_security_pattern_edit);
            patternView = (LockPatternView) findViewById(R.id.patternView);

                patternView.setAccentColor(accentColor);
                // The editor binds to the whole content view, since its buttons and guide text
                // live in the same layout as the pattern view.
                PatternEditor patternEditor = new PatternEditor(findViewById(android.R.id.content), viewListener);
                patternView.setOnPatternListener(patternEditor);
        } else {
            setContentView(R.layout.view_security_pincode_edit);
            pincodeEditText = (EditText) findViewById(R.id.et_pincode);
            pincodeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads the field length rather than the callback arguments. For example,
                    // "123" gives 3, which is too short, so the button stays hidden; "1234" shows
                    // continue or confirm depending on the step.
                    int len = pincodeEditText.length();

                    // Hidden first, so the confirm button appears only for four or more
                    // characters.
                    confirmButton.setVisibility(View.INVISIBLE);
                    if (len == 0) {
                        guideView.setText(R.string.bs_security_pincode_enter_code);
                    } else if (len < 4) {
                        guideView.setText(R.string.bs_security_pincode_too_short);
                    } else {
                        if (step == EditStep.ES_INIT) {
                            guideView.setText(R.string.bs_security_pincode_tap_continue);
                        } else {
                            guideView.setText(R.string.bs_security_pincode_tap_confirm);
                        }
                        confirmButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            pincodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done on the keyboard acts as the button only when the button is shown, that
                    // is, with at least four characters; returning false leaves the event
                    // unconsumed.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (confirmButton.getVisibility() == View.VISIBLE) {
                            confirmButton.performClick();
                        }
                    }

                    return false;
                }
            });
            descriptionView = (TextView) findViewById(R.id.text_security_pincode_description);
            guideView = (TextView) findViewById(R.id.text_security_pincode_guide);

            confirmButton = (Button) findViewById(R.id.btn_security_pincode_confirm);
            cancelButton = (Button) findViewById(R.id.btn_security_pincode_cancel);
            // Runs after the views are found, since setStep uses the buttons and the guide view.
            setStep(EditStep.ES_INIT);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The default title is kept when the extra is null or empty.
        if (StringUtils.isNotEmpty(title)) {
            setTitle(title);
        }

    }


    /**
     * Stores only the hash from SecurityViewManager.hashPasscode, keyed by the lock type's enum
     * name, such as "PATTERN" or "PIN_NUMBER", then records that type as current. A null input is
     * ignored.
     */
    public void savePassword(SecurityInput input) {
        if (input == null)
            return;

        PreferenceHelper.putString(input.lockType.name(), SecurityViewManager.hashPasscode(input.password));
        SecurityViewManager.setCurrentLockType(input.lockType);
    }

    /**
     * Started before the caller finishes, so the hint screen replaces this one.
     */
    private void openHintSettings(SecurityInput securityInput) {


        Intent intent = new Intent(this, SecuritySettingsHintActivity.class);
        intent.putExtra(SecuritySettingsHintActivity.KEY_LOCKTYPE, securityInput.lockType.name());
        startActivity(intent);

    }

    private EditStep step = EditStep.ES_INIT;
    /**
     * Like setPatternStep, resets cancel and hides confirm before the step-specific wiring; the
     * text watcher then shows confirm once the entry is long enough.
     */
    private void setStep(EditStep step) {
        this.step = step;
        cancelButton.setText(R.string.bs_security_button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        confirmButton.setVisibility(View.INVISIBLE);

        switch(step) {
            case ES_INIT:
                guideView.setText(R.string.bs_security_pincode_enter_new_code);
                confirmButton.setText(R.string.bs_security_button_continue);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        firstPin = getPinText();
                        // Clearing the field fires the text watcher, which writes the enter-code
                        // guide; setStep runs afterwards, so its confirm prompt overwrites that
                        // text.
                        pincodeEditText.setText("");
                        setStep(EditStep.ES_CONFIRM);
                    }
                });
                break;
            case ES_CONFIRM:
                guideView.setText(R.string.bs_security_pincode_enter_to_confirm);
                confirmButton.setText(R.string.bs_security_button_confirm);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On a mismatch only the guide text changes; the typed entry and the
                        // ES_CONFIRM step stay, and firstPin is kept for the next try.
                        if(getPinText().equals(firstPin)) {
                            pendingInput = new SecurityInput();
                            pendingInput.password = getPinText();
                            pendingInput.lockType = SecurityViewManager.LockType.PIN_NUMBER;
                            savePassword(pendingInput);
                            openHintSettings(pendingInput);

                            finish();
                        } else {
                            guideView.setText(R.string.bs_security_pincode_wrong_pin);
                        }
                    }
                });
                break;
        }

    }

    /**
     * Returns the field text, or an empty string when the text is null or empty, so callers can
     * call equals without a null check.
     */
    String getPinText() {
        if (pincodeEditText.getText() != null && StringUtils.isNotEmpty(pincodeEditText.getText().toString()) ){
            return pincodeEditText.getText().toString();

        } else {
            return "";
        }
    }
}
