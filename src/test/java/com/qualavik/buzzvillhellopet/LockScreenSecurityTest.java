package com.qualavik.buzzvillhellopet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.security.BuzzLockView;
import com.zenvitec.buzzscreen.sdk.security.SecuritySettingsEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;

import standin.LockScreenRun;

/**
 * With a PIN set, unlocking the lock screen asks for it: a wrong PIN is refused, the right one unlocks, and a short
 * call leaves it asked.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenSecurityTest {

    @Test
    public void unlockingAsksForThePinAndOnlyTheRightOneUnlocks() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        BuzzLockView lock = pinAskedOnUnlock(run);
        View keypad = lock.findViewById(R.id.pinCodeView);

        tap(keypad, "4321");
        assertEquals(run.app.getString(R.string.bs_security_pincode_wrong_pin),
                ((TextView) lock.findViewWithTag("text_guide")).getText().toString());
        assertTrue(lock.isAttachedToWindow());

        tap(keypad, "1234");
        run.idle();
        assertFalse(lock.isAttachedToWindow());
    }

    @Test
    public void aCallThatEndsWithinASecondLeavesThePinAsked() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        BuzzLockView lock = pinAskedOnUnlock(run);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) run.app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, lock.getVisibility());

        tap(lock.findViewById(R.id.pinCodeView), "1234");
        run.idle();
        assertFalse(lock.isAttachedToWindow());
    }

    /** The user sets a PIN, the screen goes off, and the lock screen is slid to unlock: the PIN is asked. */
    private static BuzzLockView pinAskedOnUnlock(LockScreenRun run) throws Exception {
        // The user sets a PIN on the security settings' edit screen (entered twice).
        SecuritySettingsEditActivity edit = Robolectric.buildActivity(SecuritySettingsEditActivity.class,
                new Intent(run.app, SecuritySettingsEditActivity.class)
                        .putExtra(SecuritySettingsEditActivity.KEY_LOCK_TYPE, "PIN_NUMBER")).setup().get();
        for (int i = 0; i < 2; i++) {
            ((EditText) edit.findViewById(R.id.et_pincode)).setText("1234");
            edit.findViewById(R.id.btn_security_pincode_confirm).performClick();
        }
        assertEquals(BuzzScreen.SecurityType.PIN, BuzzScreen.getInstance().getSecurityType());

        CustomLockerActivity locker = run.screenOffWithPages(3);
        locker.hideTutorial();
        BuzzLockView lock = lockWindow(run.app);
        assertEquals("hidden behind the lock screen", View.GONE, lock.getVisibility());

        CustomLockerActivityTest.slide(locker.slider, true);
        run.idle();
        assertTrue(locker.isFinishing());
        assertEquals(View.VISIBLE, lock.getVisibility());
        return lock;
    }

    private static BuzzLockView lockWindow(Context context) {
        BuzzLockView found = null;
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof BuzzLockView) {
                assertTrue("one lock window", found == null);
                found = (BuzzLockView) view;
            }
        }
        return found;
    }

    private static void tap(View keypad, String digits) {
        for (char digit : digits.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            keypad.findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            keys.get(0).performClick();
        }
    }
}
