package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.SdkAdPresenter;
import com.zenvitec.locker.BuzzCampaign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.LockScreenRun;

/**
 * A network (SDK) campaign on the v2 lock-screen page: the network loads an ad for the campaign's
 * placement, the page shows its title and description, and landing clicks through the network to
 * the ad's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkAdViewTest {

    @Test
    public void networkAdShowsItsTextsAndLandsThroughTheNetwork() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        BuzzCampaign campaign = sdkCampaign(3001, "unit-1");
        final Boolean[] loaded = new Boolean[1];
        campaign.getCreative().load(run.app, listener(loaded));
        run.await(() -> loaded[0] != null);
        assertTrue(loaded[0]);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkAdView view = new SdkAdView(activity);
        view.setActivity(activity);
        view.setPresenter(new SdkAdPresenter(view, campaign));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        view.onCreate();
        run.idleFor(100);

        assertEquals("Sample ad unit-1", ((TextView) view.findViewById(R.id.bs_title)).getText().toString());
        assertEquals("A made-up native ad for unit unit-1.", ((TextView) view.findViewById(R.id.bs_description)).getText().toString());

        while (run.nextStartedActivity() != null) {
            // Drops what the SDK's start-up opened.
        }
        view.onLanding();
        run.idle();
        Intent landing = run.nextStartedActivity();
        assertNotNull(landing);
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertTrue(landing.getDataString(), landing.getDataString().endsWith("/landing/admob-unit-1"));
    }

    private static BuzzCampaign sdkCampaign(long id, String placementId) {
        Map<String, Object> creative = new HashMap<>();
        creative.put("type", "SDK");
        creative.put("network", "ADMOB");
        creative.put("publisher_id", "pub-1");
        creative.put("placement_id", placementId);
        BuzzCampaign campaign = new BuzzCampaign(id);
        campaign.setRawCreative(creative);
        return campaign;
    }

    private static Creative.OnLoadedListener listener(final Boolean[] loaded) {
        return new Creative.OnLoadedListener() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onFailure(Throwable t) {
                loaded[0] = false;
            }
        };
    }
}
