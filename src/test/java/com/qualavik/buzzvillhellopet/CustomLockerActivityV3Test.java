package com.qualavik.buzzvillhellopet;

import static com.qualavik.buzzvillhellopet.CustomLockerActivityTest.currentCampaign;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.Campaign;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LockScreenRun;
import standin.Server;

/**
 * With the server's config turning v3 on, the lock screen loads an ad and contents through the use cases,
 * reports their impressions to the server's trackers, fetches the next page at the last one, and lands and
 * unlocks as in v1, with the ad's points.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomLockerActivityV3Test {

    @Test
    public void screenOffShowsAnAdAndContentsAndTheLastPageFetchesTheNext() throws Exception {
        final LockScreenRun run = LockScreenRun.activatedV3();
        CustomLockerActivity locker = run.screenOff();
        assertNotNull(locker);

        final ViewPager pager = locker.findViewById(com.zenvitec.buzzscreen.sdk.R.id.bs_pager);
        run.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 2);
        Campaign first = currentCampaign(locker);
        assertTrue("first page is the server's ad: " + first.getId(), first.isAd() && first.getId() == 2001);
        run.await(() -> !run.server.calls("track/imp/2001").isEmpty());
        // Paged away and back, the ad counts once; its tracker's session and place are filled in.
        pager.setCurrentItem(1, false);
        run.idleFor(100);
        pager.setCurrentItem(0, false);
        run.idleFor(300);
        assertEquals(1, run.server.calls("track/imp/2001").size());
        String tracked = run.server.calls("track/imp/2001").get(0).params.toString();
        assertTrue(tracked, tracked.contains("place=lockscreen") && !tracked.contains("__"));

        int pages = pager.getAdapter().getCount();
        pager.setCurrentItem(pages - 1, false);
        run.await(() -> pager.getAdapter().getCount() > pages);
        long last = currentCampaign(locker).getId();
        assertTrue("a content of the server: " + last, last >= 3001 && last <= 3003);
    }

    @Test
    public void slidingLeftLandsOnTheV3AdWithItsLandingPoints() throws Exception {
        final LockScreenRun run = LockScreenRun.activatedV3();
        final List<String> points = new ArrayList<>();
        BuzzScreen.getInstance().setOnPointListener(CustomLockerActivityTest.pointListener(points));
        CustomLockerActivity locker = showing(run);
        run.nextStartedActivity();

        CustomLockerActivityTest.slide(locker.slider, false);
        run.await(() -> !points.isEmpty() && !run.server.calls("track/click/2001").isEmpty());
        assertEquals("[LANDING " + Server.LANDING_POINTS + "]", points.toString());
        Intent browser = run.nextStartedActivity();
        assertTrue(browser.getDataString(), browser.getDataString().contains("/landing/2001"));
    }

    @Test
    public void slidingRightUnlocksWithTheV3AdsUnlockPoints() throws Exception {
        final LockScreenRun run = LockScreenRun.activatedV3();
        final List<String> points = new ArrayList<>();
        BuzzScreen.getInstance().setOnPointListener(CustomLockerActivityTest.pointListener(points));
        CustomLockerActivity locker = showing(run);

        CustomLockerActivityTest.slide(locker.slider, true);
        run.await(() -> !points.isEmpty());
        assertEquals("[UNLOCK " + Server.UNLOCK_POINTS + "]", points.toString());
        assertEquals("2001", run.server.calls("api/impression/").get(0).params.get("click_campaign_id"));
        assertTrue(locker.isFinishing());
    }

    @Test
    public void beforeThePullsAnEmptyLockScreenUnlocksAndTheNextScreenOffLoadsTheAd() throws Exception {
        final LockScreenRun run = LockScreenRun.activatedTurningV3On();
        // The service started before v3 was on, so no first-screen ad was pulled: the lock screen has none.
        CustomLockerActivity empty = run.screenOff();
        assertEquals(0, pager(empty).getAdapter().getCount());
        empty.hideTutorial();
        CustomLockerActivityTest.slide(empty.slider, true);
        run.idle();
        assertTrue(empty.isDestroyed());

        // The next one is empty too, until the service's pulls have run; the screen-off after them reloads it.
        final CustomLockerActivity locker = run.screenOff();
        run.rebooted();
        assertEquals(locker, run.screenOff());
        run.await(() -> pager(locker).getAdapter().getCount() >= 2);
        assertEquals(2001, currentCampaign(locker).getId());
    }

    private static ViewPager pager(CustomLockerActivity locker) {
        return locker.findViewById(com.zenvitec.buzzscreen.sdk.R.id.bs_pager);
    }

    private static CustomLockerActivity showing(LockScreenRun run) throws Exception {
        CustomLockerActivity locker = run.screenOff();
        final ViewPager pager = locker.findViewById(com.zenvitec.buzzscreen.sdk.R.id.bs_pager);
        run.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 2);
        locker.hideTutorial();
        return locker;
    }
}
