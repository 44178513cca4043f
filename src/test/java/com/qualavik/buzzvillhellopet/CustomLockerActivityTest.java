package com.qualavik.buzzvillhellopet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.Launcher.find;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.Campaign;
import com.zenvitec.buzzscreen.sdk.CoreLockerActivity;
import com.zenvitec.buzzscreen.sdk.widget.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Launcher;
import standin.LockScreenRun;
import standin.Server;

/**
 * The app's lock screen against the stand-in server: a screen-off shows the server's campaigns with the
 * time and date; the slider unlocks or lands, with points; the pages move through the campaigns.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomLockerActivityTest {

    @Test
    public void screenOffShowsTheServersCampaignsWithTimeAndDate() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        CustomLockerActivity locker = run.screenOff();
        assertNotNull(locker);

        final ViewPager pager = pager(locker);
        run.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(1, false);
        run.idleFor(200);
        assertTrue("image campaign page", find(pager, ImageView.class) != null);
        assertTrue("web campaign page", find(pager, WebView.class) != null);

        assertTrue(locker.tvTime.getText().toString(), locker.tvTime.getText().toString().matches("\\d{1,2}:\\d\\d"));
        assertTrue(locker.tvAmPm.getText().toString().matches("AM|PM"));
        assertFalse(locker.tvDate.getText().toString().isEmpty());
    }

    @Test
    public void swipingPagesMovesThroughTheCampaignsAndTheirPoints() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        CustomLockerActivity locker = run.screenOffWithPages(3);
        ViewPager pager = pager(locker);

        // the server's points of each campaign: landing, unlock
        Map<Long, String> expected = new HashMap<>();
        expected.put(1001L, "+ " + Server.LANDING_POINTS + "|+ " + Server.UNLOCK_POINTS);
        expected.put(1002L, "|+ 1");
        expected.put(1003L, "|+ 1");
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            run.idleFor(100);
            long id = currentCampaign(locker).getId();
            assertEquals("campaign " + id, expected.remove(id),
                    text(locker.slider, "slider_left_text") + "|" + text(locker.slider, "slider_right_text"));
        }
        assertTrue("not shown: " + expected.keySet(), expected.isEmpty());
    }

    @Test
    public void slidingRightUnlocksWithTheUnlockPoints() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        final List<String> points = new ArrayList<>();
        BuzzScreen.getInstance().setOnPointListener(pointListener(points));
        CustomLockerActivity locker = lockScreenShowing(run, 1001);

        slide(locker.slider, true);
        run.await(() -> !points.isEmpty());

        assertEquals("[UNLOCK " + Server.UNLOCK_POINTS + "]", points.toString());
        Map<String, String> impression = run.server.calls("api/impression/").get(0).params;
        assertEquals("1001", impression.get("click_campaign_id"));
        assertEquals(String.valueOf(Server.UNLOCK_POINTS), impression.get("reward"));
        assertTrue(locker.isFinishing());
    }

    @Test
    public void slidingLeftOpensTheLandingPageWithTheLandingPoints() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        final List<String> points = new ArrayList<>();
        BuzzScreen.getInstance().setOnPointListener(pointListener(points));
        CustomLockerActivity locker = lockScreenShowing(run, 1001);
        run.nextStartedActivity();

        slide(locker.slider, false);
        run.await(() -> !points.isEmpty() && !run.server.calls("track/click/1001").isEmpty());

        assertEquals("[LANDING " + Server.LANDING_POINTS + "]", points.toString());
        Intent browser = run.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().startsWith(run.server.baseUrl().replace("api/", "landing/1001")));
    }

    @Test
    public void deactivatedOrSnoozedLockScreenDoesNotShow() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        BuzzScreen.getInstance().snooze(3600);
        assertNull(run.screenOff());

        BuzzScreen.getInstance().activate();
        BuzzScreen.getInstance().deactivate();
        assertNull(run.screenOff());
    }

    @Test
    public void tutorialShowsUntilTappedOnce() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        CustomLockerActivity first = run.screenOff();
        assertNotNull(first.tutorialView);
        assertNotNull(first.tutorialView.getParent());
        first.tutorialView.performClick();
        assertNull(first.tutorialView);

        CustomLockerActivity second = run.screenOff();
        assertNull(second.tutorialView);
    }

    // helpers

    /** The lock screen a screen-off brings, once it has the server's three campaigns: on the given one, its tutorial gone. */
    private static CustomLockerActivity lockScreenShowing(LockScreenRun run, long id) throws Exception {
        CustomLockerActivity locker = run.screenOffWithPages(3);
        showCampaign(run, locker, id);
        locker.hideTutorial();
        return locker;
    }

    static ViewPager pager(CoreLockerActivity locker) {
        return locker.findViewById(com.zenvitec.buzzscreen.sdk.R.id.bs_pager);
    }

    static Campaign currentCampaign(CoreLockerActivity locker) throws Exception {
        Method method = CoreLockerActivity.class.getDeclaredMethod("getCurrentCampaign");
        method.setAccessible(true);
        return (Campaign) method.invoke(locker);
    }

    static void showCampaign(LockScreenRun run, CustomLockerActivity locker, long id) throws Exception {
        ViewPager pager = pager(locker);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            run.idleFor(50);
            if (currentCampaign(locker).getId() == id) {
                return;
            }
        }
        throw new AssertionError("no page shows campaign " + id);
    }

    static String text(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static BuzzScreen.OnPointListener pointListener(final List<String> points) {
        return new BuzzScreen.OnPointListener() {
            @Override
            public void onSuccess(BuzzScreen.PointType type, int amount) {
                points.add(type + " " + amount);
            }

            @Override
            public void onFail(BuzzScreen.PointType type) {
                points.add(type + " failed");
            }
        };
    }

    /** Taps the app's tutorial away where it shows over the lock screen, as the user does. */
    public static void dismissTutorial(CustomLockerActivity locker) {
        View message = Launcher.findWithText(locker.getWindow().getDecorView(), locker.getString(R.string.tutorial_message));
        if (message != null) {
            ((View) message.getParent()).performClick();
        }
    }

    /**
     * Drags the slider's pointer onto its right (unlock) or left (landing) icon and lets go: a finger on the window,
     * so whatever lies over the slider takes the touches.
     */
    public static void slide(Slider slider, boolean right) {
        slider.draw(new Canvas(Bitmap.createBitmap(Math.max(1, slider.getWidth()), Math.max(1, slider.getHeight()), Bitmap.Config.ARGB_8888)));
        View icon = slider.findViewById(slider.getResources().getIdentifier(right ? "slider_right_icon" : "slider_left_icon", "id", slider.getContext().getPackageName()));
        View layout = (View) icon.getParent();
        float startX = slider.getWidth() / 2f;
        float y = icon.getTop() + layout.getTop() + icon.getHeight() / 2f;
        float startY = Math.max(1, y);
        float endX = layout.getLeft() + icon.getLeft() + icon.getWidth() / 2f;
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        View window = slider.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + startX, at[1] + startY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, at[0] + endX, at[1] + y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at[0] + endX, at[1] + y, 0));
    }
}
