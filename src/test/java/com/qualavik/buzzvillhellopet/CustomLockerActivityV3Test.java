package com.qualavik.buzzvillhellopet;

import static com.qualavik.buzzvillhellopet.CustomLockerActivityTest.currentCampaign;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.zenvitec.buzzscreen.sdk.Campaign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LockScreenRun;

/**
 * With the server's config turning v3 on, the lock screen loads an ad and contents through the use cases,
 * reports their impressions to the server's trackers, fetches the next page at the last one, and lands and
 * unlocks as in v1.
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

        int pages = pager.getAdapter().getCount();
        pager.setCurrentItem(pages - 1, false);
        run.await(() -> pager.getAdapter().getCount() > pages);
        long last = currentCampaign(locker).getId();
        assertTrue("a content of the server: " + last, last >= 3001 && last <= 3003);
    }

    @Test
    public void slidingUnlocksAndLandsOnTheV3Ad() throws Exception {
        final LockScreenRun run = LockScreenRun.activatedV3();
        CustomLockerActivity locker = run.screenOff();
        final ViewPager pager = locker.findViewById(com.zenvitec.buzzscreen.sdk.R.id.bs_pager);
        run.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 2);
        locker.hideTutorial();
        run.nextStartedActivity();

        CustomLockerActivityTest.slide(locker.slider, false);
        run.await(() -> !run.server.calls("track/click/2001").isEmpty());
        Intent browser = run.nextStartedActivity();
        assertTrue(browser.getDataString(), browser.getDataString().contains("/landing/2001"));

        CustomLockerActivityTest.slide(locker.slider, true);
        run.await(() -> !run.server.calls("api/impression/").isEmpty());
        assertEquals("2001", run.server.calls("api/impression/").get(0).params.get("click_campaign_id"));
        assertTrue(locker.isFinishing());
    }
}
