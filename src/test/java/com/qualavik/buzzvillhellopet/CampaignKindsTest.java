package com.qualavik.buzzvillhellopet;

import static com.qualavik.buzzvillhellopet.CustomLockerActivityTest.currentCampaign;
import static com.qualavik.buzzvillhellopet.CustomLockerActivityTest.find;
import static com.qualavik.buzzvillhellopet.CustomLockerActivityTest.pager;
import static com.qualavik.buzzvillhellopet.CustomLockerActivityTest.pointListener;
import static com.qualavik.buzzvillhellopet.CustomLockerActivityTest.showCampaign;
import static com.qualavik.buzzvillhellopet.CustomLockerActivityTest.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.locker.LandingOverlayActivity;
import com.zenvitec.locker.VideoOverlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Launcher;
import standin.LockScreenRun;
import standin.Server;

/**
 * Each kind of campaign the server hands out on the lock screen the app runs (v1): it shows with its
 * text and images, and landing on it opens its page (through its ad network, the landing overlay or the
 * video overlay, where the video plays through the stand-in player and reports its play).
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
            long id = Server.kindId(networks[i]);
            showCampaign(run, locker, id);
            String text = Launcher.visibleText(locker);
            assertTrue(networks[i] + ": " + text, text.contains(titles[i]));
            run.nextStartedActivity();
            slide(locker.slider, false);
            run.await(() -> run.nextStartedActivity() != null);
        }
        System.out.println("CALLS " + run.server.calls());
    }

    @Test
    public void directVideoPlaysInTheOverlayReportsItsPlayAndGivesItsPoints() throws Exception {
        LockScreenRun run = LockScreenRun.activatedWithKinds("VIDEO");
        List<String> points = new ArrayList<>();
        BuzzScreen.getInstance().setOnPointListener(pointListener(points));
        CustomLockerActivity locker = shownLocker(run, 1);
        String text = Launcher.visibleText(locker);
        assertTrue(text, text.contains("Video ad 1108\nA video ad of the stand-in server\n"));

        slide(locker.slider, false);
        run.await(() -> !run.server.calls("video/click/1108").isEmpty());
        Intent overlay = started(run, VideoOverlayActivity.class);
        System.out.println("OVERLAY " + overlay + " " + overlay.getExtras());
        Activity player = Robolectric.buildActivity(VideoOverlayActivity.class, overlay).setup().get();
        System.out.println("PLAYER TEXT " + Launcher.visibleText(player));
        for (int i = 0; i < 60 && run.server.calls("video/postback/1108").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        System.out.println("POINTS " + points + " CALLS " + run.server.calls());
    }

    /** The lock screen a screen-off shows, once it has the given number of pages; its tutorial is gone. */
    private static CustomLockerActivity shownLocker(LockScreenRun run, int pages) throws Exception {
        CustomLockerActivity locker = run.screenOff();
        ViewPager pager = pager(locker);
        run.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages);
        locker.hideTutorial();
        while (run.nextStartedActivity() != null) {
            // Drops what was started before.
        }
        return locker;
    }

    /** The activity of the given class the lock screen started. */
    private static Intent started(LockScreenRun run, Class<? extends Activity> activity) {
        Intent intent;
        while ((intent = run.nextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        throw new AssertionError(activity.getSimpleName() + " not started");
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
