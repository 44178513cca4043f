package com.zenvitec.buzzscreen.sdk.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.SdkTestSetup;
import com.zenvitec.buzzscreen.sdk.battery.presentation.BatteryBannerPresenter;
import com.zenvitec.buzzscreen.sdk.battery.presentation.BatteryBannerView;
import com.zenvitec.buzzscreen.sdk.config.ConfigPreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Under battery optimisation the lock screen's battery banner shows; its settings button shows the
 * guide, closing the guide opens the battery optimisation settings, and once the app is exempt the
 * lock screen comes back and the banner goes.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryBannerTest {

    @Test
    public void bannerAndGuideLeadOutOfBatteryOptimisation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkTestSetup.initWithServer();
        BuzzScreen.getInstance().getPreferenceStore().putStringAndSync(
                ConfigPreferenceStore.PrefKeys.BATTERY_OPTIMIZATION_GUIDE_PAGE_URL, "http://127.0.0.1/battery_guide");
        PowerManager powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(powerManager).setIgnoringBatteryOptimizations(app.getPackageName(), false);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BatteryBannerView banner = new BatteryBannerView(activity,
                new BatteryBannerPresenter(BuzzScreen.getInstance().getPreferenceStore()));
        banner.registerView((ViewGroup) activity.findViewById(android.R.id.content));
        View container = banner.findViewById(R.id.bannerContainer);

        banner.resume();
        assertEquals(View.VISIBLE, container.getVisibility());

        banner.findViewById(R.id.btnSettings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BatteryGuideManager");
        assertNotNull(guide);
        assertNull(shadowOf(activity).peekNextStartedActivity());

        guide.getView().findViewById(R.id.close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, settings.getAction());

        // Exempted in the settings: the monitor brings the lock screen back.
        shadowOf(powerManager).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Intent back = null;
        for (int i = 0; i < 50 && back == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            back = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(back);
        assertEquals(activity.getComponentName(), back.getComponent());

        banner.resume();
        assertEquals(View.GONE, container.getVisibility());
    }
}
