/*
 * Asks the user to re-enter the current lock before the security settings screen opens. onCreate
 * reads the active lock type, inflates the matching pattern or PIN layout, and attaches a listener
 * that checks input against the stored codes returned by SecurityViewManager.getPasscodes. When
 * the input matches, SecuritySettingsActivity starts with the same title and this activity
 * finishes; a wrong input shows an error and, if the user has stored one, an underlined hint link.
 * The two inner listeners share the activity's handler, its views and the delayed task that clears
 * a wrong pattern.
 */
package com.zenvitec.buzzscreen.sdk.security;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.security.widget.LockPatternView;
import com.zenvitec.buzzscreen.sdk.security.widget.LockPinCodeView;
import com.zenvitec.locker.PreferenceHelper;

import java.util.List;

public class SecuritySettingsVerifyActivity extends AppCompatActivity {
    /**
     * Created with the activity, so it posts to the main thread; it is only used to schedule and
     * cancel clearPatternTask.
     */
    private Handler handler = new Handler();
    private LockPatternView patternView;
    private LockPinCodeView pinCodeView;
    /**
     * Passed to whichever lock view onCreate inflates; nothing in this class changes it from
     * black.
     */
    private int accentColor = Color.BLACK;

    /**
     * Clears the drawn pattern only when the view exists and still holds cells; it runs 1200 ms
     * after a wrong pattern unless a new drawing starts first.
     */
    private Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            if (patternView != null && patternView.getPattern().size() > 0) {
                patternView.clearPattern();
            }
        }
    };


    /**
     * Handles pattern callbacks for verification; the base class finds the tagged guide text, hint
     * text and buttons under the root view passed in.
     */
    class PatternVerifyListener extends SecurityViewBase implements LockPatternView.OnPatternListener {
        /**
         * Set once the user taps the hint link, so later wrong patterns leave the revealed hint
         * text in place.
         */
        private boolean hintRevealed;

        PatternVerifyListener(View rootView, List<String> pinCodes, SecurityViewManager.OnSecurityViewListener listener) {
            super(rootView, pinCodes, listener);
            // Both buttons must exist under the root with the "positive" and "negative" tags,
            // otherwise these calls throw a NullPointerException.
            positiveButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);

            // INVISIBLE rather than GONE, so the space for the hint is kept and the layout does
            // not shift when it appears.
            hintText.setVisibility(View.INVISIBLE);
            hintRevealed = false;
            hintText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hint is read from preferences at tap time, so a hint saved after the
                    // screen opened is still shown.
                    String str = getResources().getString(R.string.bs_security_hint_edit_text_hint) + " : "
                            + PreferenceHelper.getString("security_hint", "There is no hint");
                    hintText.setText(str);
                    hintRevealed = true;
                }
            });

            guideText.setText(R.string.bs_security_pattern_draw_old_pattern);
        }

        @Override
        public void onPatternStart() {
            // Cancels a pending clear so a new drawing that starts within 1200 ms of a wrong one
            // is not wiped partway through.
            handler.removeCallbacks(clearPatternTask);
            guideText.setText(R.string.bs_security_pattern_draw_old_pattern);
        }

        @Override
        public void onPatternCleared() {
            guideText.setText(R.string.bs_security_pattern_draw_old_pattern);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern, String pinCode) {

        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern, String pinCode) {
            // Matches if the pattern's code equals a stored entry either as written or after
            // hashing with the install salt.
            if (matchesPasscode(pinCode)) {
                patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);

                // The listener built in onCreate opens the settings screen and finishes this
                // activity.
                listener.onInputDetected(view, SecurityViewManager.LockType.PATTERN, pinCode);

            } else {
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // The hint link appears only when a non-empty hint is stored; with none, only the
                // guide text changes.
                if (StringUtils.isNotEmpty(PreferenceHelper.getString("security_hint", ""))) {
                    hintText.setVisibility(View.VISIBLE);
                    // Replaces the text with the underlined label only until the user has tapped
                    // it once.
                    if (!hintRevealed) {
                        SpannableString content = new SpannableString(getResources().getString(R.string.bs_security_hint_edit_text_hint));
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        hintText.setText(content);
                    }
                }
                guideText.setText(R.string.bs_security_pattern_wrong_pattern);
                // The wrong pattern stays visible for 1200 ms, then clearPatternTask removes it.
                handler.postDelayed(clearPatternTask, 1200);
            }
        }
    }

    /**
     * Handles PIN callbacks for verification, with the same hint handling as the pattern listener.
     */
    class PinVerifyListener extends SecurityViewBase implements LockPinCodeView.OnPinCodeListener {

        private boolean hintRevealed;

        PinVerifyListener(View rootView, List<String> pinCodes, SecurityViewManager.OnSecurityViewListener listener) {
            super(rootView, pinCodes, listener);
            positiveButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);

            hintText.setVisibility(View.INVISIBLE);
            hintRevealed = false;
            hintText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = getResources().getString(R.string.bs_security_hint_edit_text_hint) + " : "
                            + PreferenceHelper.getString("security_hint", "There is no hint");
                    hintText.setText(str);
                    hintRevealed = true;
                }
            });

            guideText.setText(R.string.bs_security_pincode_enter_old_code);
        }

        @Override
        public void onPinCodeStart() {

        }

        @Override
        public boolean onPinCodeCellChanged(List<LockPinCodeView.Cell> pattern, String pinCode) {

            // For example, "12" only resets the guide text; once the fourth digit makes "1234",
            // the code is checked.
            if (pinCode.length() < 4) {
                guideText.setText(R.string.bs_security_pincode_enter_old_code);
            } else {
                // The check uses the view's getSimplePinCode(), while the listener below receives
                // the callback's pinCode.
                if (matchesPasscode(pinCodeView.getSimplePinCode())) {
                    // Cleared before the listener runs; the listener then opens the settings
                    // screen and finishes this activity.
                    pinCodeView.clearPinCode();
                    listener.onInputDetected(view, SecurityViewManager.LockType.PIN_NUMBER, pinCode);
                } else {
                    if (StringUtils.isNotEmpty(PreferenceHelper.getString("security_hint", ""))){
                        hintText.setVisibility(View.VISIBLE);
                        if (!hintRevealed) {
                            SpannableString content = new SpannableString(getResources().getString(R.string.bs_security_hint_edit_text_hint));
                            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                            hintText.setText(content);
                        }
                    }
                    guideText.setText(R.string.bs_security_pincode_wrong_pin);
                    // A wrong PIN is cleared right away, so the next digit starts a new attempt.
                    pinCodeView.clearPinCode();
                }
            }
            // Returns false in every case.
            return false;
        }

        @Override
        public void onPinCodeCleared() {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here so it can be shown on this screen and forwarded to the settings screen.
        final String title = getIntent().getStringExtra("KEY_TITLE");

        // Returns null when no lock type is stored or the stored value is not a known LockType
        // name.
        final SecurityViewManager.LockType lockType = SecurityViewManager.getCurrentLockType();

        // A match leads to the settings screen; a cancel or back press only closes this activity.
        SecurityViewManager.OnSecurityViewListener securityListener = new SecurityViewManager.OnSecurityViewListener() {
            @Override
            public void onInputDetected(View view, SecurityViewManager.LockType type, String code) {
                openSettings(title);
                finish();
            }

            @Override
            public void onCancel(View view, SecurityViewManager.LockType type) {
                finish();
            }

            @Override
            public void onBackPressed() {
                finish();
            }
        };

        if (lockType == SecurityViewManager.LockType.PATTERN) {
            setContentView(R.layout.view_security_pattern_validation);
            patternView = (LockPatternView) findViewById(R.id.patternView);
            patternView.setAccentColor(accentColor);
            List<String> passcodes = SecurityViewManager.getPasscodes(lockType);
            // The content view is passed as root, so the tagged texts and buttons are searched for
            // across the whole inflated layout.
            patternView.setOnPatternListener(new PatternVerifyListener(findViewById(android.R.id.content), passcodes, securityListener));

        } else if (lockType == SecurityViewManager.LockType.PIN_NUMBER) {
            setContentView(R.layout.view_security_pincode_validation);
            pinCodeView = (LockPinCodeView) findViewById(R.id.pinCodeView);
            pinCodeView.setAccentColor(accentColor);
            List<String> passcodes = SecurityViewManager.getPasscodes(lockType);
            pinCodeView.setOnPinCodeListener(new PinVerifyListener(findViewById(android.R.id.content), passcodes, securityListener));

        } else {
            // With no lock set there is nothing to verify; returning here stops the code below
            // from looking up a toolbar in a layout that was never set.
            finish();
            return;
        }

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar() is not null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow closes the screen without opening settings.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Without a non-empty title extra, the activity keeps its default title.
        if (StringUtils.isNotEmpty(title)) {
            setTitle(title);
        }
    }

    private void openSettings(String title) {
        Intent i = new Intent(this, SecuritySettingsActivity.class);
        // Starts the settings activity with the NEW_TASK flag and passes the title on.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("KEY_TITLE", title);
        startActivity(i);
    }
}
