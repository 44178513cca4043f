package com.zenvitec.buzzscreen.sdk.cardview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.SdkTestSetup;
import com.zenvitec.locker.BuzzCampaign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Server;

/**
 * Landing on a card-view campaign: the page opens inside the lock screen, leaving before the
 * campaign's landing_page_duration shows the "duration not passed" dialog and gives nothing, the
 * points come once the time has passed, and back then closes the card view.
 */
@RunWith(RobolectricTestRunner.class)
public class LockCardViewLandingTest {

    /** The lock screen's side of the card view: it hands over the campaign and its landing URL. */
    public static class Host extends FragmentActivity implements LockCardViewFragment.LockCardViewInterface {
        BuzzCampaign campaign;
        boolean closed;

        @Override public void onLoadUrlFromCardView(LockCardViewFragment.OnLandingListener listener) {
            listener.onLanding("http://127.0.0.1/landing/" + campaign.getId() + "?clean=__use_clean_mode__");
        }
        @Override public BuzzCampaign getCampaign() { return campaign; }
        @Override public void onHandleCardViewLandingEvent() { }
        @Override public void closeCardView() { closed = true; }
        @Override public void setOrientationToPortrait() { }
        @Override public void setOrientationToLandscape() { }
        @Override public void onCardViewCreated(LockCardViewFragment fragment) { }
    }

    private static void wait(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void landingPointsOnlyAfterTheRequiredTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Server server = SdkTestSetup.initWithServer();

        final List<Long> rewarded = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                rewarded.add(intent.getLongExtra("campaign_id", -1));
            }
        }, new IntentFilter("com.zenvitec.buzzscreen.sdk.action.ACTION_UPDATE_CAMPAIGN_POINTS"));

        BuzzCampaign campaign = new BuzzCampaign(7001);
        campaign.setLandingReward(10);
        campaign.setMeta(Collections.singletonMap("landing_page_duration", "3"));

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.campaign = campaign;
        LockCardViewFragment fragment = LockCardViewFragment.newInstance(
                LockCardViewFragment.CLEAN_MODE_ORIGINAL_SOURCE_ONLY, true, "Pet food", "http://127.0.0.1/landing/7001");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.onOpenCardView();
        assertEquals("http://127.0.0.1/landing/7001?clean=0&false_click=0",
                shadowOf((android.webkit.WebView) fragment.originalWebView).getLastLoadedUrl());
        wait(Duration.ofSeconds(1));

        // Leaving after one of three seconds: the dialog asks, nothing is given, the card stays.
        fragment.deviceBackButtonClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LandingPageDurationNotPassedDialog);
        assertTrue(dialog.isShowing());
        assertFalse(host.closed);
        assertTrue(rewarded.isEmpty());

        // Staying: the time counts on from where it stopped.
        dialog.findViewById(R.id.bs_cardview_reward_dialog_stay).performClick();
        wait(Duration.ofMillis(1500));
        assertTrue(rewarded.isEmpty());
        wait(Duration.ofMillis(1000));
        assertEquals(Collections.singletonList(7001L), rewarded);
        // and the server is asked for them.
        for (int i = 0; i < 100 && server.calls("api/rewards").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("7001", server.calls("api/rewards").get(0).params.get("campaign_id"));

        // Now back closes the card view without asking.
        fragment.deviceBackButtonClick();
        assertTrue(host.closed);
    }
}
