package com.qualavik.buzzvillhellopet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Launcher.find;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.cardview.LandingPageDurationNotPassedDialog;
import com.zenvitec.buzzscreen.sdk.cardview.LockCardViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.LockScreenRun;
import standin.Server;

/**
 * Landing on the server's card-view campaign from the app's lock screen: its page opens inside the
 * lock screen; leaving before the campaign's time asks to stay and gives nothing; the landing points
 * come once the page was seen for that time, and back then closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomLockerCardViewTest {

    @Test
    public void landingOnACardViewCampaignOpensItInTheLockScreenAndGivesItsPointsAfterItsTime() throws Exception {
        LockScreenRun run = LockScreenRun.activatedWithCardView();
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
        String url = shadowOf(find(card.getView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(run.server.baseUrl().replace("api/", "landing/" + Server.CARD_VIEW_ID)));

        // Leaving after one second: the dialog asks to stay, nothing is given, the card stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        locker.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LandingPageDurationNotPassedDialog);
        assertTrue(dialog.isShowing());
        assertTrue(card.isVisible());
        assertTrue(points.isEmpty());

        // Staying: the time counts on, and the points come once it has passed.
        dialog.findViewById(R.id.bs_cardview_reward_dialog_stay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Server.CARD_VIEW_SECONDS - 1));
        run.await(() -> !points.isEmpty());
        assertEquals("[LANDING " + Server.CARD_VIEW_POINTS + "]", points.toString());

        locker.onBackPressed();
        run.idle();
        assertTrue(card.isHidden());
    }
}
