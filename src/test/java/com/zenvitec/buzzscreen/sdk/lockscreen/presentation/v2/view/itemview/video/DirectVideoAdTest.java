package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zenvitec.buzzscreen.sdk.model.NetworkManager;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenManager;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenTurnOffTimer;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.DirectVideoAdPresenter;
import com.zenvitec.exoplayer2.R;
import com.zenvitec.locker.BuzzCampaign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.LockScreenRun;
import standin.Server;

/**
 * A direct video campaign on the v2 lock-screen page: tapping play makes the click request, the
 * stand-in player plays the video, the reward progress runs, the postback goes out once the minimum
 * play time is reached (the campaign counts as participated) and pausing reports the play time.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectVideoAdTest {
    @Test
    public void playingReportsPostbackAndPlayTime() throws Exception {
        // The SDK set up against the stand-in server (the privacy consent lets requests out), whose
        // video endpoints answer the click, the postback and the play time.
        LockScreenRun run = LockScreenRun.activated();
        Server server = run.server;
        String videoRoot = server.baseUrl().replace("api/", "video/");

        Map<String, Object> creative = new HashMap<>();
        creative.put("type", "VIDEO");
        creative.put("click_url", videoRoot + "click/2001");
        creative.put("streaming_video_url", videoRoot + "media/2001.mp4");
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
        run.play(8000, () -> campaign.isActionParticipated());
        Map<String, String> postback = server.calls("video/postback/2001").get(0).params;
        assertEquals("video-2001", postback.get("cpy_video_id"));
        assertEquals("session-2001", postback.get("session_id"));

        view.findViewById(R.id.exo_pause).performClick();
        run.play(500, () -> !server.calls("video/playtime/2001").isEmpty());
        String playtime = server.calls("video/playtime/2001").get(0).params.get("_body");
        assertTrue(playtime, playtime.contains("\"raw_data_click_id\":\"click-2001\""));
        int seconds = Integer.parseInt(playtime.replaceAll(".*\"time\":(\\d+).*", "$1"));
        assertTrue(playtime, seconds >= Server.VIDEO_MINIMUM_SECONDS && seconds <= 15);
        // The reward bar is full once the minimum play time is reached; the click is made once.
        assertEquals(1000, ((ProgressBar) view.findViewById(R.id.buzz_exo_controller_reward_progressbar)).getProgress());
        assertEquals(1, server.calls("video/click/2001").size());
    }

}
