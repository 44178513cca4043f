package com.zenvitec.buzzscreen.sdk;

import static com.qualavik.buzzvillhellopet.CustomLockerActivityTest.dismissTutorial;
import static com.qualavik.buzzvillhellopet.CustomLockerActivityTest.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Launcher.find;
import static standin.Launcher.findWithText;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.qualavik.buzzvillhellopet.CustomLockerActivity;
import com.zenvitec.buzzscreen.sdk.battery.presentation.BatteryBannerView;
import com.zenvitec.buzzscreen.sdk.permission.OverlayPermissionBannerView;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerInteractiveGuidePreferenceHelper;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerTutorialFragment;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerTutorialPreferenceHelper;
import com.zenvitec.buzzscreen.sdk.widget.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

import androidx.test.platform.app.InstrumentationRegistry;

import standin.LockScreenRun;

/**
 * The lock screen started by a screen-off shows the banners and the tutorial: without the overlay
 * permission (the lock screen then comes through the full-screen notification) and under battery
 * optimisation both banners show, one under the other, each taking the taps on its own button, and
 * the permission's goes once it is granted; the tutorial shows on the first lock screen only and steps
 * through; so does each interactive guide, switched on by its stored config, which steps along with
 * the user's moves on the lock screen (its slide steps on the slider) and its own next button.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenGuidesTest {

    @Test
    public void bannersShowOneUnderTheOtherWithoutOverlayPermissionAndUnderBatteryOptimisation() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        PowerManager power = (PowerManager) run.app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(run.app.getPackageName(), false);
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(power).setIsInteractive(false);
        assertNull(run.screenOff());

        Notification notification = shadowOf((NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(5101);
        Intent intent = shadowOf(notification.fullScreenIntent).getSavedIntent();
        CustomLockerActivity locker = Robolectric.buildActivity(CustomLockerActivity.class, intent).setup().get();
        View content = locker.findViewById(android.R.id.content);
        View overlayBanner = find(content, OverlayPermissionBannerView.class).findViewById(R.id.bannerContainer);
        View batteryBanner = find(content, BatteryBannerView.class).findViewById(R.id.bannerContainer);
        assertTrue(overlayBanner.isShown());
        assertTrue(batteryBanner.isShown());

        dismissTutorial(locker);
        // each banner's settings button takes its own tap
        tap(overlayBanner.findViewById(R.id.btnSettings));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(locker).getNextStartedActivity().getAction());
        tap(batteryBanner.findViewById(R.id.btnSettings));
        assertNotNull(locker.getSupportFragmentManager().findFragmentByTag("BatteryGuideManager"));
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

    @Test
    public void navigationGuideStepsAlongWithTheUserUntilUnlockedAndShowsOnce() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        LockerInteractiveGuidePreferenceHelper guide = new LockerInteractiveGuidePreferenceHelper(BuzzScreen.getInstance().getPreferenceStore());
        guide.setConfig("{\"type\":\"Navigation\",\"enabled\":true}");
        guide.reset();
        String[] steps = run.app.getResources().getStringArray(R.array.bs_interactive_guide_navigation_steps);

        CustomLockerActivity first = run.screenOffWithPages(3);
        ViewPager pager = first.findViewById(R.id.bs_pager);
        InteractiveGuideView view = find(first.findViewById(android.R.id.content), InteractiveGuideView.class);
        assertEquals(steps[0], stepText(view));
        view.findViewById(R.id.guide_next).performClick();
        assertEquals(steps[1], stepText(view));
        pager.setCurrentItem(0, false);
        assertEquals(steps[2], stepText(view));
        // the slide steps are done on the slider
        View content = first.findViewById(android.R.id.content);
        dismissTutorial(first);
        Slider slider = find(content, Slider.class);
        slide(slider, false);
        assertEquals(Intent.ACTION_VIEW, run.nextStartedActivity().getAction());
        // back from the landing page on the lock screen
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(first);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(first);
        assertEquals(steps[4], stepText(view));
        slide(slider, true);
        assertTrue(guide.isCompleted());
        assertEquals(View.GONE, view.getVisibility());

        assertNull(find(run.screenOff().findViewById(android.R.id.content), InteractiveGuideView.class));
    }

    @Test
    public void migrationGuideStepsThroughToTheWelcomePromotionAndShowsOnce() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        String landingUrl = run.server.baseUrl().replace("api/", "landing/9001");
        LockerInteractiveGuidePreferenceHelper guide = new LockerInteractiveGuidePreferenceHelper(BuzzScreen.getInstance().getPreferenceStore());
        guide.setConfig("{\"type\":\"Migration\",\"enabled\":true,\"duration_in_hour\":24,\"landing_url\":\"" + landingUrl + "\"}");
        guide.reset();
        String[] steps = run.app.getResources().getStringArray(R.array.bs_interactive_guide_migration_steps);

        CustomLockerActivity first = run.screenOffWithPages(3);
        final InteractiveGuideView view = find(first.findViewById(android.R.id.content), InteractiveGuideView.class);
        View next = view.findViewById(R.id.guide_next);
        assertEquals(steps[0], stepText(view));
        next.performClick();
        assertEquals(steps[1], stepText(view));
        next.performClick();
        assertEquals(Intent.ACTION_VIEW, run.nextStartedActivity().getAction());
        next.performClick();
        assertEquals(steps[3], stepText(view));
        next.performClick();
        assertFalse(first.isFinishing());
        run.await(() -> stepText(view).equals("Open the welcome page and get 100 points."));
        next.performClick();
        assertEquals(landingUrl, run.nextStartedActivity().getDataString());
        assertEquals(View.GONE, view.getVisibility());

        View again = find(run.screenOff().findViewById(android.R.id.content), InteractiveGuideView.class);
        assertTrue(again == null || !again.isShown());
    }

    /** The app's own tutorial popup over its first lock screen goes at a tap. */

    /** A finger's tap on the window at the view's centre: whatever lies on top there takes it. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String stepText(InteractiveGuideView view) {
        return ((TextView) view.findViewById(R.id.guide_step_text)).getText().toString();
    }

    private static LockerTutorialFragment tutorialOf(CustomLockerActivity locker) {
        for (Fragment fragment : locker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LockerTutorialFragment && fragment.isAdded()) {
                return (LockerTutorialFragment) fragment;
            }
        }
        return null;
    }
}
