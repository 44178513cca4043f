package com.zenvitec.locker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CampaignPoolTest {

    private static JSONObject campaign(long id, boolean isAd, long endedAt) throws Exception {
        StringBuilder slot = new StringBuilder("0");
        for (int hour = 1; hour < 24; hour++) {
            slot.append(',').append(hour);
        }
        return new JSONObject().put("id", id).put("name", "c" + id).put("is_ad", isAd)
                .put("slot", slot.toString()).put("started_at", 0).put("ended_at", endedAt)
                .put("first_display_weight", 1)
                .put("creative", new JSONObject().put("type", "IMAGE")
                        .put("image", "http://127.0.0.1/" + id + ".png").put("click_url", "http://127.0.0.1/"));
    }

    /** The locker starts from a cached allocation of these campaigns, with the given page ratio. */
    private static CampaignPool startFromCache(JSONArray campaigns, String pageDisplayRatio) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BuzzLocker.init(context, Activity.class, 0);
        JSONObject settings = new JSONObject().put("hour_limit", 10).put("request_trigger", 0)
                .put("first_display_ratio", "1:1").put("page_display_ratio", pageDisplayRatio)
                .put("page_limit", 5).put("request_period", 600);
        AllocCache.save(new JSONObject().put("request_id", "r1").put("settings", settings).put("campaigns", campaigns));

        CampaignPool pool = BuzzLocker.getInstance().getCampaignPool();
        pool.start();
        return pool;
    }

    @Test
    public void cachedAllocationShowsOnlyTargetedLiveCampaigns() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONArray campaigns = new JSONArray()
                .put(campaign(1, false, now + 3600))
                .put(campaign(2, true, now + 3600).put("target_app", "com.example.missing"))
                .put(campaign(3, true, now - 10))
                .put(campaign(4, true, now + 3600));
        CampaignPool pool = startFromCache(campaigns, "1:1");

        // the campaign its targeting rejects is never built; the ended one is kept but not shown
        assertEquals(3, pool.getCampaignCount());
        ArrayList<BuzzCampaign> shown = pool.fetchActiveCampaigns(false);
        HashSet<Long> ids = new HashSet<>();
        for (BuzzCampaign c : shown) {
            ids.add(c.getId());
        }
        assertEquals(new HashSet<>(Arrays.asList(1L, 4L)), ids);
        assertEquals(4L, pool.getActiveCampaign(4L).getId());
    }

    @Test
    public void aZeroToZeroPageRatioStillFillsThePages() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONArray campaigns = new JSONArray().put(campaign(1, false, now + 3600)).put(campaign(4, true, now + 3600));
        CampaignPool pool = startFromCache(campaigns, "0:0");

        assertEquals(2, pool.fetchActiveCampaigns(false).size());
    }
}
