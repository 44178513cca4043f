package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.zenvitec.buzzcore.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Launcher;

/** The lock-screen state BuzzScreen keeps, as other parts of the SDK and other apps read it. */
@RunWith(RobolectricTestRunner.class)
public class BuzzScreenTest {
    @Test
    public void contentProviderTellsOtherAppsWhetherTheLockScreenIsOnAndSnoozed() {
        Launcher.start();
        BuzzScreen.getInstance().activate();
        BuzzScreen.getInstance().snooze(60);
        BuzzScreenContentProvider provider = Robolectric.setupContentProvider(BuzzScreenContentProvider.class);

        assertEquals("true", value(provider, "/config/enabled"));
        assertEquals("true", value(provider, "/config/snoozed"));
        BuzzScreen.getInstance().deactivate();
        assertEquals("false", value(provider, "/config/enabled"));
        assertEquals("false", value(provider, "/config/snoozed"));
    }

    @Test
    public void anotherUserRestartsTheLockScreenKeepingTheRemainingSnooze() {
        Launcher.start();
        UserProfile profile = BuzzScreen.getInstance().getUserProfile();
        profile.setUserId("user-1");
        BuzzScreen.getInstance().activate();
        BuzzScreen.getInstance().snooze(3600);

        profile.setUserId("user-2");

        assertTrue(BuzzScreen.getInstance().isActivated());
        int remaining = BuzzScreen.getInstance().getSnoozeTo() - TimeUtils.getCurrentTimestamp();
        assertTrue(String.valueOf(remaining), remaining > 3590 && remaining <= 3600);
    }

    private static String value(BuzzScreenContentProvider provider, String path) {
        try (Cursor cursor = provider.query(Uri.parse("content://lockscreen" + path), null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex("VAL"));
        }
    }
}
