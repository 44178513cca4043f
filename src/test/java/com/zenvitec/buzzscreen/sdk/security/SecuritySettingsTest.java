package com.zenvitec.buzzscreen.sdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.security.widget.LockPatternView;
import com.zenvitec.buzzscreen.sdk.security.widget.LockPinCodeView;
import com.zenvitec.locker.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The SDK is set up here, as the app's Application does.
@Config(application = Application.class)
public class SecuritySettingsTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // A no-op when the app's Application has set the SDK up already.
        BuzzScreen.init("test-app-key", app, Activity.class, 0);
        PreferenceHelper.init(app, "BUZZ_LOCKER", false);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String guide(Activity activity) {
        return ((TextView) activity.getWindow().getDecorView().findViewWithTag("text_guide")).getText().toString();
    }

    /** Draws the cells (1-9, row by row) as one stroke. */
    static void draw(LockPatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (((cells[i] - 1) % 3) + 0.5f) * view.getWidth() / 3f;
            float y = (((cells[i] - 1) / 3) + 0.5f) * view.getHeight() / 3f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Taps the digits on the keypad. */
    static void tap(View keypad, String digits) {
        for (char c : digits.toCharArray()) {
            findKey(keypad, String.valueOf(c)).performClick();
        }
    }

    private static View findKey(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findKey(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Intent edit(SecurityViewManager.LockType type) {
        return new Intent(RuntimeEnvironment.getApplication(), SecuritySettingsEditActivity.class)
                .putExtra(SecuritySettingsEditActivity.KEY_LOCK_TYPE, type.name());
    }

    @Test
    public void setsPinEnteredTwiceAndRefusesMismatch() {
        SecuritySettingsEditActivity activity = start(SecuritySettingsEditActivity.class, edit(SecurityViewManager.LockType.PIN_NUMBER));
        EditText pin = activity.findViewById(R.id.et_pincode);
        View confirm = activity.findViewById(R.id.btn_security_pincode_confirm);

        pin.setText("1234");
        confirm.performClick();
        pin.setText("1243");
        confirm.performClick();
        assertEquals(activity.getString(R.string.bs_security_pincode_wrong_pin),
                ((TextView) activity.findViewById(R.id.text_security_pincode_guide)).getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(SecurityViewManager.getCurrentLockType());

        pin.setText("1234");
        confirm.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(SecurityViewManager.LockType.PIN_NUMBER, SecurityViewManager.getCurrentLockType());
        // kept hashed, not as entered (the lock screen still takes it: LockScreenSecurityTest)
        assertNotEquals("1234", PreferenceHelper.getString("PIN_NUMBER", "1234"));
        assertEquals(SecuritySettingsHintActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void setsPatternDrawnTwiceAndRefusesShortOne() {
        SecuritySettingsEditActivity activity = start(SecuritySettingsEditActivity.class, edit(SecurityViewManager.LockType.PATTERN));
        LockPatternView pattern = activity.findViewById(R.id.patternView);
        View decor = activity.getWindow().getDecorView();

        draw(pattern, 1, 2, 3);
        assertEquals(activity.getString(R.string.bs_security_pattern_too_short), guide(activity));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertEquals(activity.getString(R.string.bs_security_pattern_draw_new_pattern), guide(activity));

        draw(pattern, 1, 2, 3, 6, 9);
        decor.findViewWithTag("positive").performClick(); // continue
        draw(pattern, 1, 2, 3, 6, 9);
        decor.findViewWithTag("positive").performClick(); // confirm
        assertTrue(activity.isFinishing());
        assertEquals(SecurityViewManager.LockType.PATTERN, SecurityViewManager.getCurrentLockType());
        assertNotEquals("12369", PreferenceHelper.getString("PATTERN", "12369"));
    }

    @Test
    public void changesLockOnlyAfterVerifyingOldPin() {
        PreferenceHelper.putString("PIN_NUMBER", "1234");
        SecurityViewManager.setCurrentLockType(SecurityViewManager.LockType.PIN_NUMBER);
        PreferenceHelper.putString(SecuritySettingsHintActivity.SECURITY_HINT, "year");

        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        BuzzScreen.getInstance().showSecuritySettingsActivity(app, "Security");
        Intent verifyIntent = next(app);
        assertEquals(SecuritySettingsVerifyActivity.class.getName(), verifyIntent.getComponent().getClassName());

        SecuritySettingsVerifyActivity verify = start(SecuritySettingsVerifyActivity.class, verifyIntent);
        LockPinCodeView keypad = verify.findViewById(R.id.pinCodeView);
        tap(keypad, "4321");
        assertEquals(verify.getString(R.string.bs_security_pincode_wrong_pin), guide(verify));
        assertEquals("", keypad.getSimplePinCode());
        View hint = verify.getWindow().getDecorView().findViewWithTag("text_hint");
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertTrue(((TextView) hint).getText().toString().endsWith("year"));
        assertFalse(verify.isFinishing());

        tap(keypad, "1234");
        assertTrue(verify.isFinishing());
        Intent settingsIntent = next(verify);
        assertEquals(SecuritySettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());

        SecuritySettingsActivity settings = start(SecuritySettingsActivity.class, settingsIntent);
        settings.findViewById(R.id.control_edit_pattern_password).performClick();
        Intent editIntent = next(settings);
        assertEquals(SecuritySettingsEditActivity.class.getName(), editIntent.getComponent().getClassName());
        assertEquals("PATTERN", editIntent.getStringExtra(SecuritySettingsEditActivity.KEY_LOCK_TYPE));

        settings.findViewById(R.id.control_none).performClick();
        assertNull(SecurityViewManager.getCurrentLockType());
        assertEquals(BuzzScreen.SecurityType.NONE, BuzzScreen.getInstance().getSecurityType());
    }

    @Test
    public void verifiesOldPatternBeforeSettings() {
        PreferenceHelper.putString("PATTERN", "1478");
        SecurityViewManager.setCurrentLockType(SecurityViewManager.LockType.PATTERN);
        SecuritySettingsVerifyActivity verify = start(SecuritySettingsVerifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SecuritySettingsVerifyActivity.class));
        LockPatternView pattern = verify.findViewById(R.id.patternView);

        draw(pattern, 1, 4, 7, 8, 9);
        assertEquals(verify.getString(R.string.bs_security_pattern_wrong_pattern), guide(verify));
        assertFalse(verify.isFinishing());
        draw(pattern, 1, 4, 7, 8);
        assertTrue(verify.isFinishing());
        assertEquals(SecuritySettingsActivity.class.getName(), next(verify).getComponent().getClassName());
    }

    @Test
    public void hintScreenSavesOrSkipsHint() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecuritySettingsHintActivity.class)
                .putExtra(SecuritySettingsHintActivity.KEY_LOCKTYPE, "PIN_NUMBER");
        SecuritySettingsHintActivity activity = start(SecuritySettingsHintActivity.class, intent);
        assertEquals(activity.getString(R.string.bs_security_pincode_hint_desc),
                ((TextView) activity.findViewById(R.id.tv_hint_desc)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_security_hint)).setText("my birthday");
        activity.findViewById(R.id.btn_security_pattern_okay).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("my birthday", PreferenceHelper.getString(SecuritySettingsHintActivity.SECURITY_HINT, null));

        SecuritySettingsHintActivity skipped = start(SecuritySettingsHintActivity.class, intent);
        skipped.findViewById(R.id.btn_security_pattern_skip).performClick();
        assertTrue(skipped.isFinishing());
        assertEquals("", PreferenceHelper.getString(SecuritySettingsHintActivity.SECURITY_HINT, null));
    }

    @Test
    public void settingsScreenMarksChosenType() {
        PreferenceHelper.putString("PATTERN", "1478");
        SecurityViewManager.setCurrentLockType(SecurityViewManager.LockType.PATTERN);
        SecuritySettingsActivity activity = start(SecuritySettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SecuritySettingsActivity.class)
                        .putExtra(SecuritySettingsActivity.KEY_TITLE, "Security"));
        assertEquals("Security", ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.current_lock_type_hint_pattern).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.current_lock_type_hint_pincode).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.current_lock_type_hint_none).getVisibility());
        assertEquals(BuzzScreen.SecurityType.PATTERN, BuzzScreen.getInstance().getSecurityType());
    }
}
