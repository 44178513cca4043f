package com.qualavik.buzzvillhellopet;

import static com.qualavik.buzzvillhellopet.CustomLockerActivityTest.currentCampaign;
import static com.qualavik.buzzvillhellopet.CustomLockerActivityTest.pager;
import static com.qualavik.buzzvillhellopet.CustomLockerActivityTest.pointListener;
import static com.qualavik.buzzvillhellopet.CustomLockerActivityTest.showCampaign;
import static com.qualavik.buzzvillhellopet.CustomLockerActivityTest.slide;
import static com.qualavik.buzzvillhellopet.CustomLockerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Launcher.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.Campaign;
import com.zenvitec.exoplayer2.R;
import com.zenvitec.locker.LandingOverlayActivity;
import com.zenvitec.locker.VideoOverlayActivity;

import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.Launcher;
import standin.LockScreenRun;
import standin.Server;

/**
 * Each kind of campaign the server hands out on the lock screen the app runs (v1): it shows with its
 * text and images, and landing on it opens its page (through its ad network, the landing overlay or the
 * video overlay, where the video plays through the stand-in player and reports its play). On v3 each kind
 * shows on its own page view, which lands or plays.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignKindsTest {

    @Test
    public void nativeAdShowsItsTextsAndImagesAndLandsInTheLandingOverlay() throws Exception {
        LockScreenRun run = LockScreenRun.activatedWithKinds("NATIVE");
        List<String> points = new ArrayList<>();
        BuzzScreen.getInstance().setOnPointListener(pointListener(points));
        CustomLockerActivity locker = shownLocker(run, 1);

        String text = Launcher.visibleText(locker);
        assertTrue(text, text.contains("Native ad 1100\nA native ad of the stand-in server\n"));
        run.await(() -> loadedImages(pager(locker)) == 2);

        slide(locker.slider, false);
        run.await(() -> !points.isEmpty());
        assertEquals("[LANDING " + Server.KIND_LANDING_POINTS + "]", points.toString());
        Intent overlay = started(run, LandingOverlayActivity.class);
        Activity page = Robolectric.buildActivity(LandingOverlayActivity.class, overlay).setup().get();
        String url = shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(run.server.baseUrl().replace("api/", "landing/1100")));
    }

    @Test
    public void eachNetworksAdShowsItsTextsAndImagesAndLandsThroughTheNetwork() throws Exception {
        String[] networks = { "SDK:ADMOB", "SDK:MOPUB", "SDK:MOBVISTA", "SDK:OUTBRAIN", "SDK:MYTARGET", "SDK:ALTAMOB" };
        String[] titles = { "Sample ad admob-1101", "Sample ad mopub-1102", "Sample app mobvista-1103",
                "Sample source outbrain-1104", "Sample ad 1105", "Sample ad altamob-1106" };
        LockScreenRun run = LockScreenRun.activatedWithKinds(networks);
        CustomLockerActivity locker = shownLocker(run, networks.length);
        for (int i = 0; i < networks.length; i++) {
            String id = String.valueOf(Server.kindId(networks[i]));
            showCampaign(run, locker, Long.parseLong(id));
            String text = Launcher.visibleText(locker);
            assertTrue(networks[i] + ": " + text, text.contains(titles[i]));
            run.await(() -> run.server.calls("img/").stream().anyMatch(c -> c.path.contains(id + "-")));

            slide(locker.slider, false);
            String page = browser(run).getDataString();
            assertTrue(networks[i] + ": " + page, page.startsWith(run.server.baseUrl().replace("api/", "landing/")) && page.contains(id));
        }
    }

    @Test
    public void bannerShowsTheNetworksBannerAndLandsThroughIt() throws Exception {
        LockScreenRun run = LockScreenRun.activatedWithKinds("BANNER_SDK:ADFIT");
        CustomLockerActivity locker = shownLocker(run, 1);
        String text = Launcher.visibleText(locker);
        assertTrue(text, text.contains("Sample banner banner-1107 (300x250)"));
        run.await(() -> loadedImages(pager(locker)) == 1);

        slide(locker.slider, false);
        String page = browser(run).getDataString();
        assertEquals(run.server.baseUrl().replace("api/", "landing/adfit-banner-1107"), page);
    }

    @Test
    public void directVideoPlaysInTheOverlayWithItsProgressReportsItsPlayAndGivesItsPoints() throws Exception {
        LockScreenRun run = LockScreenRun.activatedWithKinds("VIDEO");
        // On Wi-Fi the first page's video plays as the lock screen shows: its play asks the click first.
        ConnectivityManager connectivity = (ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CustomLockerActivity locker = shownLocker(run, 1);
        run.await(() -> !run.server.calls("video/click/1108").isEmpty());
        String text = Launcher.visibleText(locker);
        assertTrue(text, text.contains("Video ad 1108\nA video ad of the stand-in server\n"));
        run.await(() -> loadedImages(pager(locker)) == 2);
        assertEquals("+ " + Server.KIND_LANDING_POINTS, text(locker.slider, "slider_left_text"));
        Campaign video = currentCampaign(locker);

        slide(locker.slider, false);
        ActivityController<VideoOverlayActivity> overlay =
                Robolectric.buildActivity(VideoOverlayActivity.class, started(run, VideoOverlayActivity.class)).setup();
        ProgressBar reward = overlay.get().findViewById(R.id.buzz_exo_controller_reward_progressbar);
        run.play(1000, () -> true);
        assertTrue("progress " + reward.getProgress(), reward.getProgress() > 0 && reward.getProgress() < reward.getMax());
        run.play(0, () -> video.isActionParticipated());

        assertEquals(reward.getMax(), reward.getProgress());
        Map<String, String> postback = run.server.calls("video/postback/1108").get(0).params;
        assertEquals("session-1108", postback.get("session_id"));
        assertEquals("video-1108", postback.get("cpy_video_id"));
        String playtime = run.server.calls("video/playtime/1108").get(0).params.get("_body");
        assertTrue(playtime, playtime.contains("\"time\":" + Server.VIDEO_MINIMUM_SECONDS + ",\"raw_data_click_id\":\"click-1108\""));
        // The watch earned the campaign's points: the slider offers none any more.
        assertEquals("", text(locker.slider, "slider_left_text"));
    }

    @Test
    public void vastVideoPlaysInTheOverlayAndLandsOnItsClickThrough() throws Exception {
        LockScreenRun run = LockScreenRun.activatedWithKinds("VAST");
        CustomLockerActivity locker = shownLocker(run, 1);
        String text = Launcher.visibleText(locker);
        assertTrue(text, text.contains("VAST ad 1109\nA video ad of the stand-in server\n"));
        run.await(() -> loadedImages(pager(locker)) == 2);
        Campaign video = currentCampaign(locker);

        slide(locker.slider, false);
        ActivityController<VideoOverlayActivity> overlay =
                Robolectric.buildActivity(VideoOverlayActivity.class, started(run, VideoOverlayActivity.class)).setup();
        run.play(0, () -> video.isActionParticipated());
        assertEquals("session-1109", run.server.calls("video/postback/1109").get(0).params.get("session_id"));

        overlay.get().findViewById(R.id.buzz_exo_player_landing_button).performClick();
        assertEquals(run.server.baseUrl().replace("api/", "landing/1109"), browser(run).getDataString());
        // Landing sends the VAST click trackings with the final landing beacon.
        run.await(() -> !run.server.calls("track/vast-click/1109").isEmpty() && !run.server.calls("track/final/1109").isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void onV3EachKindShowsItsTextsAndLandsOrPlays() throws Exception {
        String[] kinds = { "NATIVE", "SDK:ADMOB", "BANNER_SDK:ADFIT", "VIDEO", "VAST" };
        String[] texts = { "Native ad 1100\nA native ad of the stand-in server\n", "A made-up native ad for unit admob-1101.\nOpen\n",
                "Sample banner banner-1107 (300x250)", "Video ad 1108\nA video ad of the stand-in server\n",
                "VAST ad 1109\nA video ad of the stand-in server\n" };
        for (int i = 0; i < kinds.length; i++) {
            String kind = kinds[i];
            long id = Server.kindId(kind);
            LockScreenRun run = LockScreenRun.activatedV3WithKinds(kind);
            // The ad, a content, and the content fetched to fill the third page.
            CustomLockerActivity shown = shownLocker(run, 3);
            assertEquals(kind, id, currentCampaign(shown).getId());
            String text = Launcher.visibleText(shown);
            assertTrue(kind + ": " + text, text.contains(texts[i]));
            run.await(() -> !run.server.calls("track/imp/" + id).isEmpty());

            if (kind.equals("VAST")) {
                // The page's own player: the watch reaches the minimum time and the postback goes out; the
                // player's button then lands on the ad's page.
                pager(shown).findViewById(R.id.exo_play).performClick();
                run.play(0, () -> !run.server.calls("video/postback/" + id).isEmpty());
                pager(shown).findViewById(R.id.buzz_exo_controller_goto_button).performClick();
            } else {
                // A direct video not played yet takes its click as the slider lands it.
                slide(shown.slider, false);
            }
            Intent page = started(run, intent -> Intent.ACTION_VIEW.equals(intent.getAction())
                    || intent.getComponent() != null && intent.getComponent().getClassName().equals(LandingOverlayActivity.class.getName()));
            String url = page.getDataString() != null ? page.getDataString() : page.getStringExtra("url");
            assertTrue(kind + ": " + url, url.startsWith(run.server.baseUrl().replace("api/", "landing/")) && url.contains(String.valueOf(id)));
            // The next kind runs on the app installed afresh: the device drops its scheduled work.
            WorkManager.getInstance(run.app).cancelAllWork().getResult().get();
        }
    }


    /** The lock screen a screen-off shows, once it has the given number of pages; its tutorial is gone. */
    private static CustomLockerActivity shownLocker(LockScreenRun run, int pages) throws Exception {
        CustomLockerActivity locker = run.screenOffWithPages(pages);
        locker.hideTutorial();
        while (run.nextStartedActivity() != null) {
            // Drops what was started before.
        }
        return locker;
    }

    /** The page the lock screen opened in a browser. */
    private static Intent browser(LockScreenRun run) throws Exception {
        return started(run, intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
    }

    /** The activity of the given class the lock screen started. */
    private static Intent started(LockScreenRun run, Class<? extends Activity> activity) throws Exception {
        return started(run, intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName()));
    }

    /** Waits for the lock screen to start an activity the test takes (those before it are passed over). */
    private static Intent started(LockScreenRun run, Predicate<Intent> wanted) throws Exception {
        Intent[] found = new Intent[1];
        run.await(() -> {
            for (Intent next; found[0] == null && (next = run.nextStartedActivity()) != null; ) {
                found[0] = wanted.test(next) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** How many image views show a loaded image. */
    private static int loadedImages(View view) {
        int count = view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += loadedImages(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }
}
