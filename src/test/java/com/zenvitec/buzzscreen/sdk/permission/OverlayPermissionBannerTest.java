package com.zenvitec.buzzscreen.sdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.LockScreenProvider;
import com.zenvitec.locker.BuzzLocker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import standin.LockScreenRun;

/**
 * Without the overlay permission the lock screen's banner shows and leads to the permission
 * settings; once the permission is granted the activity comes back and the banner goes. After it
 * has shown, it waits for the guide period of the server's config before showing again.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionBannerTest {

    @Test
    public void bannerLeadsToTheSettingsAndGoesOnceGranted() throws Exception {
        // the guide period comes with the server's config
        Application app = LockScreenRun.activated().app;
        ShadowSettings.setCanDrawOverlays(false);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LockScreenProvider provider = BuzzLocker.getInstance().getLockScreenProvider();
        OverlayPermissionBannerView banner = new OverlayPermissionBannerView(activity,
                new OverlayPermissionBannerPresenter(provider.getOverlayPermissionHelper(),
                        provider.getOverlayPermissionPreferenceHelper()),
                provider.getOverlayPermissionSettingsMonitor());
        banner.registerView((ViewGroup) activity.findViewById(android.R.id.content));
        View container = banner.findViewById(R.id.bannerContainer);

        banner.resume();
        assertEquals(View.VISIBLE, container.getVisibility());
        String text = ((TextView) banner.findViewById(R.id.guideText)).getText().toString();
        assertTrue(text, text.contains(app.getString(R.string.app_name)));

        banner.findViewById(R.id.btnSettings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Granted in the settings: the activity is brought back and the banner goes.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getComponentName(), back.getComponent());
        banner.resume();
        assertEquals(View.GONE, container.getVisibility());

        // Taken back again within the guide period: the banner waits.
        ShadowSettings.setCanDrawOverlays(false);
        banner.resume();
        assertEquals(View.GONE, container.getVisibility());
    }
}
