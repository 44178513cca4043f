package com.qualavik.buzzvillhellopet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.cardview.LockCardViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
            BuzzScreen.getInstance().setOnPointListener(CustomLockerActivityTest.pointListener(points));
            CustomLockerActivity locker = run.screenOffWithPages(4);
            CustomLockerActivityTest.showCampaign(run, locker, Server.CARD_VIEW_ID);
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
