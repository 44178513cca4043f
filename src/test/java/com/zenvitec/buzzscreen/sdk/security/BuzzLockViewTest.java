package com.zenvitec.buzzscreen.sdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.security.widget.LockPinCodeView;
import com.zenvitec.locker.LockscreenFinishEvent;
import com.zenvitec.locker.LockscreenStartedEvent;
import com.zenvitec.locker.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
// The SDK is set up here, as the app's Application does.
@Config(application = Application.class)
public class BuzzLockViewTest {

    @Test
    public void unlockingAsksForPinAndOnlyTheRightOneUnlocks() {
        Application app = RuntimeEnvironment.getApplication();
        BuzzScreen.init("test-app-key", app, Activity.class, 0);
        PreferenceHelper.init(app, "BUZZ_LOCKER", false);
        PreferenceHelper.putString("PIN_NUMBER", "1234");
        SecurityViewManager.setCurrentLockType(SecurityViewManager.LockType.PIN_NUMBER);
        ShadowSettings.setCanDrawOverlays(true);

        // Attached while the lock screen is up, it stays hidden until the lock screen is unlocked.
        BuzzLockView lock = new BuzzLockView.Builder(app).buildAndAttach();
        assertNotNull(lock);
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().post(new LockscreenStartedEvent());
        assertEquals(View.GONE, lock.getVisibility());

        EventBus.getDefault().post(new LockscreenFinishEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, lock.getVisibility());
        LockPinCodeView keypad = lock.findViewById(R.id.pinCodeView);
        assertNotNull(keypad);

        SecuritySettingsTest.tap(keypad, "4321");
        assertTrue(lock.isAttachedToWindow());
        assertEquals(app.getString(R.string.bs_security_pincode_wrong_pin),
                ((android.widget.TextView) lock.findViewWithTag("text_guide")).getText().toString());

        SecuritySettingsTest.tap(keypad, "1234");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lock.isAttachedToWindow());
    }
}
