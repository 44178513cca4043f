package com.zenvitec.buzzscreen.sdk.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Launcher.find;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;

import com.qualavik.buzzvillhellopet.CustomLockerActivity;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.battery.presentation.BatteryBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.test.platform.app.InstrumentationRegistry;

import standin.LockScreenRun;

/**
 * Under battery optimisation the lock screen's battery banner shows; its settings button shows the
 * guide with the page the server's config names, closing the guide opens the battery optimisation
 * settings, and once the app is exempt the lock screen comes back and the banner goes.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryBannerTest {

    @Test
    public void bannerAndGuideLeadOutOfBatteryOptimisation() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        PowerManager powerManager = (PowerManager) run.app.getSystemService(Context.POWER_SERVICE);
        shadowOf(powerManager).setIgnoringBatteryOptimizations(run.app.getPackageName(), false);

        CustomLockerActivity locker = run.screenOff();
        BatteryBannerView banner = find(locker.findViewById(android.R.id.content), BatteryBannerView.class);
        View container = banner.findViewById(R.id.bannerContainer);
        assertEquals(View.VISIBLE, container.getVisibility());

        banner.findViewById(R.id.btnSettings).performClick();
        run.idle();
        DialogFragment guide = (DialogFragment) locker.getSupportFragmentManager().findFragmentByTag("BatteryGuideManager");
        assertNotNull(guide);
        String page = shadowOf(find(guide.getView(), WebView.class)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(run.server.baseUrl().replace("api/", "guide/battery_optimization?")));
        assertNull(shadowOf(locker).peekNextStartedActivity());

        guide.getView().findViewById(R.id.close_button).performClick();
        run.idle();
        Intent settings = shadowOf(locker).getNextStartedActivity();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, settings.getAction());

        // Exempted in the settings: the monitor brings the lock screen back.
        shadowOf(powerManager).setIgnoringBatteryOptimizations(run.app.getPackageName(), true);
        final Intent[] back = new Intent[1];
        run.await(() -> (back[0] = shadowOf(locker).getNextStartedActivity()) != null);
        assertEquals(locker.getComponentName(), back[0].getComponent());

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(locker);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(locker);
        assertEquals(View.GONE, container.getVisibility());
    }
}
