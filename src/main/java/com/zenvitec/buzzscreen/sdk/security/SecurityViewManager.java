/*
 * Builds the pattern or PIN lock view used on the lock screen and keeps the lock settings in
 * preferences. Static methods store and read the lock type, report whether a lock code exists,
 * hash codes with a salt created once per install, and return the accepted codes, including a
 * temporary code until it expires. getView inflates the layout for a lock type and attaches an
 * inner listener that checks input with SecurityViewBase.matchesPasscode and reports a match to
 * the caller's listener. The inner listeners and clearPatternTask share this instance's handler,
 * context and the most recently inflated lock views.
 */
package com.zenvitec.buzzscreen.sdk.security;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.utils.Hasher;
import com.zenvitec.buzzscreen.sdk.security.widget.LockPatternView;
import com.zenvitec.buzzscreen.sdk.security.widget.LockPinCodeView;
import com.zenvitec.locker.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SecurityViewManager {

    /**
     * getView only checks for Edit; SecureLock and Validation both load the stored codes.
     */
    public enum ViewType {
        SecureLock,

        /** No stored passcodes are loaded for validation. */
        Edit,

        Validation
    }

    enum SecurityEditState {
        ES_INIT,
        ES_SAVED,
        ES_CONFIRM,
        ES_CONFIRMED
    }

    public interface OnSecurityViewListener {
        /**
         * Called when passcode input detected
         * @param view The view where input detected
         */

         void onInputDetected(View view, LockType lockType, String passcode);

        void onCancel(View view, LockType lockType);

        void onBackPressed();
    }

    /**
     * Same matching and hint handling as the settings verifier, except that short input clears the
     * guide text instead of setting a prompt.
     */
    class PinViewListener extends SecurityViewBase implements LockPinCodeView.OnPinCodeListener {
        private boolean hintRevealed;

        PinViewListener(View rootView, List<String> pinCode, OnSecurityViewListener listener) {
            super(rootView, pinCode, listener);
            positiveButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);

            // INVISIBLE keeps the hint's space in the layout until a wrong code reveals it.
            hintText.setVisibility(View.INVISIBLE);
            hintRevealed = false;
            hintText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = context.getResources().getString(R.string.bs_security_hint_edit_text_hint) + " : "
                            + PreferenceHelper.getString("security_hint", "There is no hint");
                    hintText.setText(str);
                    hintRevealed = true;
                }
            });
        }

        @Override
        public void onPinCodeStart() {

        }

        @Override
        public boolean onPinCodeCellChanged(List<LockPinCodeView.Cell> pattern, String pinCode) {

            // Below four digits the guide text is cleared; at four or more, the entry is checked.
            if (pinCode.length() < 4) {
                guideText.setText("");
            } else {
                // A null code list, as in Edit mode, makes this false for every PIN.
                if (matchesPasscode(pinCodeView.getSimplePinCode())) {
                    pinCodeView.clearPinCode();
                    listener.onInputDetected(view, LockType.PIN_NUMBER, pinCode);
                } else {
                    // The underlined hint link appears only if the user saved a non-empty hint.
                    if (StringUtils.isNotEmpty(PreferenceHelper.getString("security_hint", ""))){
                        hintText.setVisibility(View.VISIBLE);
                        if (!hintRevealed) {
                            SpannableString content = new SpannableString(context.getResources().getString(R.string.bs_security_hint_edit_text_hint));
                            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                            hintText.setText(content);
                        }
                    }
                    guideText.setText(R.string.bs_security_pincode_wrong_pin);
                    // Clearing after a wrong PIN starts the next attempt from an empty entry.
                    pinCodeView.clearPinCode();
                }
            }
            return false;
        }

        @Override
        public void onPinCodeCleared() {

        }
    }

    /**
     * Pattern listener for the lock screen; unlike the failure path, a match sets no display mode
     * and goes straight to the caller's listener.
     */
    class PatternViewListener extends SecurityViewBase implements LockPatternView.OnPatternListener {
        private boolean hintRevealed;

        PatternViewListener(View rootView, List<String> pinCodes, OnSecurityViewListener listener) {
            super(rootView, pinCodes, listener);
            positiveButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);

            hintText.setVisibility(View.INVISIBLE);
            hintRevealed = false;
            hintText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = context.getResources().getString(R.string.bs_security_hint_edit_text_hint) + " : "
                            + PreferenceHelper.getString("security_hint", "There is no hint");
                    hintText.setText(str);
                    hintRevealed = true;
                }
            });
        }

        @Override
        public void onPatternStart() {
            // Cancels a pending clear so it does not erase a pattern the user has just started
            // drawing.
            handler.removeCallbacks(clearPatternTask);
        }

        @Override
        public void onPatternCleared() {
            guideText.setText("");
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern, String pinCode) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern, String pinCode) {
            if (matchesPasscode(pinCode)) {
                listener.onInputDetected(view, LockType.PATTERN, pinCode);

            } else {
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                if (StringUtils.isNotEmpty(PreferenceHelper.getString("security_hint", ""))) {
                    hintText.setVisibility(View.VISIBLE);
                    if (!hintRevealed) {
                        SpannableString content = new SpannableString(context.getResources().getString(R.string.bs_security_hint_edit_text_hint));
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        hintText.setText(content);
                    }
                }
                guideText.setText(R.string.bs_security_pattern_wrong_pattern);
                // Shows the wrong pattern for 1200 ms before clearPatternTask clears it.
                handler.postDelayed(clearPatternTask, 1200);
            }
        }
    }

    private Context context;
    private ViewType viewType;
    /**
     * new Handler() binds to the constructing thread's Looper, so the manager must be built on a
     * thread that has one, normally the main thread.
     */
    private Handler handler;
    private int accentColor;

    public SecurityViewManager(Context context, ViewType viewType) {
        this.context = context;
        this.viewType = viewType;
        this.handler = new Handler();
    }

    public void setAccentColor(int color) {
        accentColor = color;
    }

    public enum LockType {
        PIN_NUMBER,

        PATTERN
    }

    /**
     * Null is stored as an empty string, which getCurrentLockType later reads as no lock, and is
     * tracked as "NONE".
     */
    public static void setCurrentLockType(LockType lockType) {
        PreferenceHelper.putString("lockType", lockType != null ? lockType.name() : "");
        Analytics.trackEvent(Analytics.Type.SECURITY, lockType != null ? lockType.name() : "NONE");
    }

    /** @return current active lock type */
    public static LockType getCurrentLockType() {
        // Any failure of valueOf is swallowed: a missing key gives null and throws, and "" throws
        // as an unknown name; both return null.
        LockType lockType = null;
        try {
            lockType = LockType.valueOf(PreferenceHelper.getString("lockType", null));
        } catch (Exception e) {
        }

        return lockType;
    }

    public static boolean isLockEnabled() {
        try {
            // True only when a lock type is stored and a non-empty code is stored under that
            // type's name; any exception, such as no type stored, gives false.
            LockType lockType = LockType.valueOf(PreferenceHelper.getString("lockType", null));
            String code = PreferenceHelper.getString(lockType.name(), null);
            return !TextUtils.isEmpty(code);

        } catch (Exception ignore) {}

        return false;
    }

    /**
     * The stored form of a lock code: SHA-256 of the code after a salt made once per install, so
     * the code itself is never written.
     */
    static String hashPasscode(String passcode) {
        // The salt is created lazily on the first hash and then reused; if it is removed, a new
        // one is made and earlier hashed codes no longer match.
        String salt = PreferenceHelper.getString("lockSalt", null);
        if (salt == null) {
            salt = UUID.randomUUID().toString();
            PreferenceHelper.putString("lockSalt", salt);
        }
        return Hasher.sha256(salt + passcode);
    }

    /**
     * Returns list of valid passcodes
     * @return the stored passcode, plus the temporary one while it has not expired.
     */
    public static List<String> getPasscodes(LockType lockType) {
        // normal password does not expire
        String code = PreferenceHelper.getString(lockType.name(), null);

        // be sure to check for expiration
        String temporaryCode = PreferenceHelper.getString("TEMPORARY_PW", null);
        // A missing expiry reads as 0, which is always in the past, so a temporary code without an
        // expiry is never accepted.
        long expiredAt = PreferenceHelper.getLong("TEMPORARY_PW_EXPIRED", 0);

        List<String> passcodes = new ArrayList<String>();
        // Added even when null; matchesPasscode calls equals on the input, so a null entry never
        // matches.
        passcodes.add(code);

        // For example, an expiry 10 minutes ahead keeps the temporary code; one a second ago
        // removes both preference keys.
        if (temporaryCode != null && expiredAt > System.currentTimeMillis()) {
            passcodes.add(temporaryCode);
        } else {
            PreferenceHelper.remove("TEMPORARY_PW");
            PreferenceHelper.remove("TEMPORARY_PW_EXPIRED");
        }

        return passcodes;
    }

    public View getView(OnSecurityViewListener listener) {
        // Uses the stored lock type; when none is set this returns null.
        return getView(getCurrentLockType(), listener);
    }

    public View getView(LockType type, OnSecurityViewListener listener) {
        if (listener == null) {
            // Checked first, because the inner listeners call it without checking for null.
            throw new RuntimeException("listener cannot be null");
        }

        if (type == LockType.PATTERN) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the caller attaches the returned view.
            View rootView = inflater.inflate(R.layout.view_security_pattern, null);
            patternView = (LockPatternView) rootView.findViewById(R.id.patternView);
            patternView.setAccentColor(accentColor);
            // In Edit mode the listener gets null, so matchesPasscode rejects every input.
            List<String> codes = (viewType == ViewType.Edit) ? null : getPasscodes(type);
            patternView.setOnPatternListener(new PatternViewListener(rootView, codes, listener));
            return rootView;

        } else if (type == LockType.PIN_NUMBER) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(R.layout.view_security_pincode, null);
            pinCodeView = (LockPinCodeView) rootView.findViewById(R.id.pinCodeView);
            pinCodeView.setAccentColor(accentColor);
            List<String> codes = (viewType == ViewType.Edit) ? null : getPasscodes(type);
            pinCodeView.setOnPinCodeListener(new PinViewListener(rootView, codes, listener));

            return rootView;
        }

        // Reached when type is null, such as when no lock type is stored.
        return null;
    }

    /**
     * Replaced by each pattern getView call; clearPatternTask and the pattern listener always act
     * on the most recent one.
     */
    private LockPatternView patternView;

    /**
     * Clears only a non-empty pattern; posted after a wrong pattern and removed when a new drawing
     * begins.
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
     * Set by each PIN getView call and used by PinViewListener to read and clear the entry.
     */
    private LockPinCodeView pinCodeView;
}
