package com.qualavik.buzzvillhellopet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.CoreLockerActivity;
import com.zenvitec.buzzscreen.sdk.cardview.LockCardViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.LockScreenRun;
import standin.Server;

/**
 * Landing on the server's card-view campaign from the app's lock screen: its page opens inside the
 * lock screen, the landing points come once the page was seen for the campaign's time, and back
 * closes it. (The time rule itself: LockCardViewLandingTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class CustomLockerCardViewTest {

    @Test
    public void landingOnACardViewCampaignOpensItInTheLockScreenAndGivesItsPoints() throws Exception {
        Server.start().serveCardView(true);
        try {
            LockScreenRun run = LockScreenRun.activated();
            final List<String> points = new ArrayList<>();
            BuzzScreen.getInstance().setOnPointListener(new BuzzScreen.OnPointListener() {
                @Override
                public void onSuccess(BuzzScreen.PointType type, int amount) {
                    points.add(type + " " + amount);
                }

                @Override
                public void onFail(BuzzScreen.PointType type) {
                    points.add(type + " failed");
                }
            });
            CustomLockerActivity locker = run.screenOff();
            final ViewPager pager = locker.findViewById(com.zenvitec.buzzscreen.sdk.R.id.bs_pager);
            run.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
            showCampaign(run, locker, Server.CARD_VIEW_ID);
            locker.hideTutorial();

            CustomLockerActivityTest.slide(locker.slider, false);
            run.idleFor(300);
            LockCardViewFragment card = (LockCardViewFragment) locker.getSupportFragmentManager().findFragmentByTag("BS_CARDVIEW");
            assertNotNull(card);
            assertTrue(card.isVisible());
            WebView page = find(card.getView(), WebView.class);
            String url = shadowOf(page).getLastLoadedUrl();
            assertTrue(url, url.startsWith(run.server.baseUrl().replace("api/", "landing/" + Server.CARD_VIEW_ID)));
            assertTrue(points.isEmpty());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Server.CARD_VIEW_SECONDS));
            run.await(() -> !points.isEmpty());
            assertEquals("[LANDING " + Server.CARD_VIEW_POINTS + "]", points.toString());

            locker.onBackPressed();
            run.idle();
            assertTrue(card.isHidden());
        } finally {
            Server.start().serveCardView(false);
        }
    }

    private static void showCampaign(LockScreenRun run, CustomLockerActivity locker, long id) throws Exception {
        ViewPager pager = locker.findViewById(com.zenvitec.buzzscreen.sdk.R.id.bs_pager);
        Method current = CoreLockerActivity.class.getDeclaredMethod("getCurrentCampaign");
        current.setAccessible(true);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            run.idleFor(50);
            if (((com.zenvitec.buzzscreen.sdk.Campaign) current.invoke(locker)).getId() == id) {
                return;
            }
        }
        throw new AssertionError("no page shows campaign " + id);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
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
