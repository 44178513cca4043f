package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.qualavik.buzzvillhellopet.CustomLockerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.LockScreenRun;
import standin.Server;

/**
 * The lock screen's context menu against the stand-in server: it reports a campaign with the reason
 * picked, hides one, unfollows a campaign's channel and follows it again from the list of unfollowed
 * channels. The app's lock screen has no menu button of its own; the menu is opened as the SDK's
 * lock screen's menu button opens it (showLockerContextMenu).
 */
@RunWith(RobolectricTestRunner.class)
public class LockerContextMenuTest {

    @Test
    public void reportingACampaignSendsThePickedReason() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        CustomLockerActivity locker = run.screenOffWithPages(3);
        showCampaign(run, locker, 1001);

        menuButton(run, locker, locker.getString(R.string.bs_menu_dialog_report_campaign)).performClick();
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        int misleading = CampaignReporter.ReportReason.getList().indexOf(CampaignReporter.ReportReason.MISLEADING_OR_SCAM);
        reasons.getListView().performItemClick(null, misleading, misleading);
        run.await(() -> !run.server.calls("api/report_campaign/").isEmpty());

        Map<String, String> report = run.server.calls("api/report_campaign/").get(0).params;
        assertEquals("1001", report.get("campaign_id"));
        assertEquals(String.valueOf(CampaignReporter.ReportReason.MISLEADING_OR_SCAM.getValue()), report.get("report_reason"));
    }

    @Test
    public void hidingACampaignTakesItOffTheLockScreen() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        CustomLockerActivity locker = run.screenOffWithPages(3);
        showCampaign(run, locker, 1002);

        menuButton(run, locker, locker.getString(R.string.bs_menu_dialog_remove_content)).performClick();
        run.idleFor(200);
        assertFalse(shownCampaigns(run, locker).contains(1002L));

        // nor does it come on the next screen-off
        CustomLockerActivity next = run.screenOff();
        List<Long> shown = shownCampaigns(run, next);
        assertEquals(2, shown.size());
        assertFalse(shown.contains(1002L));
    }

    @Test
    public void unfollowingAChannelTakesItsCampaignsOffUntilItIsFollowedAgain() throws Exception {
        LockScreenRun run = LockScreenRun.activated();
        CustomLockerActivity locker = run.screenOffWithPages(3);
        showCampaign(run, locker, 1003);

        menuButton(run, locker, locker.getString(R.string.bs_menu_dialog_remove_channel, "Dog days")).performClick();
        run.await(() -> lastChannelConfig(run.server).contains("\"unfollow\":\"72\""));
        assertFalse(shownCampaigns(run, locker).contains(1003L));

        // The unfollowed channels, named by the server: checking one follows it again.
        showCampaign(run, locker, 1002);
        menuButton(run, locker, locker.getString(R.string.bs_menu_dialog_show_filtered_channels)).performClick();
        run.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog channels = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("72", run.server.calls("api/content/channels/").get(0).params.get("ids"));
        assertEquals("Dog days", channels.getListView().getAdapter().getItem(0).toString());
        channels.getListView().performItemClick(null, 0, 0);
        channels.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.await(() -> lastChannelConfig(run.server).contains("\"unfollow\":\"\""));
        assertTrue(ChannelConfig.getUnfollowingList().isEmpty());
    }

    // helpers

    private static List<Long> shownCampaigns(LockScreenRun run, CoreLockerActivity locker) throws Exception {
        ViewPager pager = locker.findViewById(R.id.bs_pager);
        List<Long> ids = new ArrayList<>();
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            run.idleFor(50);
            ids.add(locker.getCurrentCampaign().getId());
        }
        return ids;
    }

    private static void showCampaign(LockScreenRun run, CoreLockerActivity locker, long id) throws Exception {
        ViewPager pager = locker.findViewById(R.id.bs_pager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            run.idleFor(50);
            if (locker.getCurrentCampaign().getId() == id) {
                return;
            }
        }
        throw new AssertionError("no page shows campaign " + id);
    }

    /** Opens the context menu on the campaign shown and returns its button with the text. */
    private static Button menuButton(LockScreenRun run, CoreLockerActivity locker, String text) {
        locker.showLockerContextMenu();
        run.idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof LockerContextMenuDialog);
        Button button = findButton(menu.getWindow().getDecorView(), text);
        assertNotNull("no menu entry " + text, button);
        return button;
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The channel config the device posted last ("" when none). */
    private static String lastChannelConfig(Server server) {
        String config = "";
        for (Server.Call call : server.calls("api/content/config/")) {
            if ("POST".equals(call.method) && "channel".equals(call.params.get("type"))) {
                config = call.params.get("config");
            }
        }
        return config;
    }
}
