package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;
import com.zenvitec.buzzscreen.sdk.model.NetworkManager;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenManager;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenTurnOffTimer;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.DirectVideoAdPresenter;
import com.zenvitec.exoplayer2.R;
import com.zenvitec.locker.BuzzCampaign;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.LockScreenRun;

/**
 * A direct video campaign on the v2 lock-screen page: tapping play makes the click request, the
 * stand-in player plays the video, the reward progress runs, the postback goes out once the minimum
 * play time is reached (the campaign counts as participated) and pausing reports the play time.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectVideoAdTest {
    private HttpServer videoServer;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void stopVideoServer() {
        if (videoServer != null) {
            videoServer.stop(0);
        }
    }

    @Test
    public void playingReportsPostbackAndPlayTime() throws Exception {
        // The SDK set up against the stand-in server (the privacy consent lets requests out).
        LockScreenRun.activated();
        String videoRoot = startVideoEndpoints();

        Map<String, Object> creative = new HashMap<>();
        creative.put("type", "VIDEO");
        creative.put("click_url", videoRoot + "click");
        creative.put("streaming_video_url", videoRoot + "media/ad.mp4");
        creative.put("template_type", "VERTICAL");
        creative.put("autoplay", 2);
        BuzzCampaign campaign = new BuzzCampaign(2001);
        campaign.setRawCreative(creative);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DirectVideoAdVerticalView view = new DirectVideoAdVerticalView(activity);
        view.setActivity(activity);
        DirectVideoAdPresenter presenter = new DirectVideoAdPresenter(view, campaign, new NetworkManager(activity),
                new ScreenManager(activity), new ScreenTurnOffTimer(activity, new Handler(Looper.getMainLooper())));
        view.setPresenter(presenter);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        view.onCreate();
        view.onActivate();

        view.findViewById(R.id.exo_play).performClick();
        play(8000, () -> campaign.isActionParticipated());
        assertTrue(requests.toString(), requests.contains("GET /click"));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("POST /postback ")
                && r.contains("cpy_video_id=video-7") && r.contains("session_id=session-7")));

        view.findViewById(R.id.exo_pause).performClick();
        play(500, () -> requests.stream().anyMatch(r -> r.startsWith("POST /playtime ")));
        String playtime = requests.stream().filter(r -> r.startsWith("POST /playtime ")).findFirst().get();
        assertTrue(playtime, playtime.contains("\"raw_data_click_id\":\"click-7\""));
        int seconds = Integer.parseInt(playtime.replaceAll(".*\"time\":(\\d+).*", "$1"));
        assertTrue(playtime, seconds >= 5 && seconds <= 15);
        // The reward bar is full once the minimum play time is reached; the click is made once.
        assertEquals(1000, ((ProgressBar) view.findViewById(R.id.buzz_exo_controller_reward_progressbar)).getProgress());
        assertEquals(1, requests.stream().filter(r -> r.equals("GET /click")).count());
    }

    /** Lets the player's clock run (in steps of the main looper's time) while the requests are answered. */
    private void play(long atLeastMillis, Callable<Boolean> until) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        long played = 0;
        while (played < atLeastMillis || !until.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached; requests " + requests);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            played += 100;
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The video's click, play-time and postback endpoints, on this machine's loopback address. */
    private String startVideoEndpoints() throws Exception {
        videoServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String root = "http://127.0.0.1:" + videoServer.getAddress().getPort() + "/";
        videoServer.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
            String answer;
            if (path.equals("/click")) {
                answer = "{\"code\":200,\"rawDataClickId\":\"click-7\",\"lineitemId\":\"line-7\",\"unitId\":\"unit-7\""
                        + ",\"playtimeUrl\":\"" + root + "playtime\",\"landingUrl\":\"" + root + "landing\""
                        + ",\"postbackUrl\":\"" + root + "postback\",\"videoId\":\"video-7\",\"sessionId\":\"session-7\""
                        + ",\"minimumTime\":5,\"visible_final\":false}";
            } else if (path.equals("/postback")) {
                answer = "{\"status\":\"ok\"}";
            } else {
                answer = "{}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        videoServer.start();
        return root;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
