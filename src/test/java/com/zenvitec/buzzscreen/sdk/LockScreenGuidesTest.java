package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.qualavik.buzzvillhellopet.CustomLockerActivity;
import com.zenvitec.buzzscreen.sdk.battery.presentation.BatteryBannerView;
import com.zenvitec.buzzscreen.sdk.config.ConfigPreferenceStore;
import com.zenvitec.buzzscreen.sdk.permission.OverlayPermissionBannerView;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerTutorialFragment;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerTutorialPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

import standin.LockScreenRun;

/**
 * The lock screen started by a screen-off shows the banners and the tutorial: without the overlay
 * permission (the lock screen then comes through the full-screen notification) and under battery
 * optimisation both banners show, and the permission's goes once it is granted; the tutorial shows
 * on the first lock screen only and steps through.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenGuidesTest {

    @Test
    public void bannersShowOnTheLockScreenWithoutOverlayPermissionAndUnderBatteryOptimisation() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        BuzzScreen.getInstance().getPreferenceStore().putStringAndSync(
                ConfigPreferenceStore.PrefKeys.BATTERY_OPTIMIZATION_GUIDE_PAGE_URL, "http://127.0.0.1/battery_guide");
        PowerManager power = (PowerManager) run.app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(run.app.getPackageName(), false);
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(power).setIsInteractive(false);
        assertNull(run.screenOff());

        Notification notification = shadowOf((NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(5101);
        Intent intent = shadowOf(notification.fullScreenIntent).getSavedIntent();
        ActivityController<CustomLockerActivity> controller = Robolectric.buildActivity(CustomLockerActivity.class, intent).setup();
        CustomLockerActivity locker = controller.get();
        View content = locker.findViewById(android.R.id.content);
        View overlayBanner = find(content, OverlayPermissionBannerView.class).findViewById(R.id.bannerContainer);
        assertTrue(overlayBanner.isShown());
        assertTrue(find(content, BatteryBannerView.class).findViewById(R.id.bannerContainer).isShown());

        overlayBanner.findViewById(R.id.btnSettings).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(locker).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals(View.GONE, overlayBanner.getVisibility());
    }

    @Test
    public void tutorialShowsOnTheFirstLockScreenAndStepsThrough() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        LockerTutorialPreferenceHelper tutorial = new LockerTutorialPreferenceHelper(BuzzScreen.getInstance().getPreferenceStore());
        tutorial.setUseTutorial(true);
        tutorial.setTutorialImageResIds(Arrays.asList(R.drawable.bs_cardview_back, R.drawable.bs_cardview_menu));
        tutorial.setTutorialButtonResId(R.drawable.bs_cardview_empty);

        CustomLockerActivity first = run.screenOff();
        LockerTutorialFragment fragment = tutorialOf(first);
        assertNotNull(fragment);
        fragment.getView().findViewById(R.id.tutorial_next).performClick();
        fragment.getView().findViewById(R.id.tutorial_next).performClick();
        run.idle();
        assertNull(tutorialOf(first));
        assertTrue(tutorial.isTutorialShown());

        assertNull(tutorialOf(run.screenOff()));
    }

    private static LockerTutorialFragment tutorialOf(CustomLockerActivity locker) {
        for (Fragment fragment : locker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LockerTutorialFragment && fragment.isAdded()) {
                return (LockerTutorialFragment) fragment;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
