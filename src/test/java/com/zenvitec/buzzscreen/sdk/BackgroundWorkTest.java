package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;

import com.qualavik.buzzvillhellopet.CustomLockerActivity;
import com.qualavik.buzzvillhellopet.CustomLockerActivityTest;
import com.zenvitec.buzzscreen.sdk.widget.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import standin.Launcher;
import standin.LockScreenRun;
import standin.Server;

/**
 * What the SDK does on its own once the app runs (from the start, against the stand-in server): the config
 * worker, the periodic work, impressions, analytics, installed apps, referral, broadcast commands and
 * preference sync.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    private LockScreenRun run;
    private Application app;
    private Server server;

    @Test
    public void theConfigWorkerFetchesTheConfigAndItsV3SwitchTurnsTheLockScreenToV3() throws Exception {
        activate(LockScreenRun.activatedTurningV3On());
        assertEquals(1, server.calls("api/v3/configs").size());

        run.screenOff();
        // the v3 lock screen loads the server's contents through its use cases (v1 asks the allocation only)
        run.await(() -> !server.calls("api/v3/content/articles").isEmpty());
    }

    @Test
    public void aFailedFirstConfigFetchIsRetried() throws Exception {
        Server.start().failConfigs(1);
        activate(LockScreenRun.activatedTurningV3On());
        assertEquals(2, server.calls("api/v3/configs").size());
    }

    @Test
    public void aConfigValueThatIsNotANumberIsSkippedAndTheRestApply() throws Exception {
        Server.start().serveConfigFirst("V3_TEST_THRESHOLD", "ten");
        activate(LockScreenRun.activatedTurningV3On());
        assertTrue(BuzzScreen.getInstance().isV3Enabled());
        // the fetch counts as done: nothing is retried
        run.idleFor(5000);
        assertEquals(1, server.calls("api/v3/configs").size());
    }

    @Test
    public void periodicWorkRestartsTheLockScreenServiceAndPullsHourly() throws Exception {
        activate(LockScreenRun.activatedTurningV3On());
        assertEquals(WorkInfo.State.ENQUEUED, workInfo("RestartPeriodicWorker").getState());
        assertEquals(WorkInfo.State.ENQUEUED, workInfo("ConfigPeriodicWorker").getState());

        // A reboot: the boot broadcast brings the service back, now with the hourly v3 pulls.
        run.rebooted();
        assertNotNull(run.launcher.runningService(LockerService.class));

        // Killed: the restart work's next period starts it.
        app.stopService(new Intent(app, LockerService.class));
        run.idle();
        assertNull(run.launcher.runningService(LockerService.class));
        periodPasses("RestartPeriodicWorker");
        run.await(() -> run.launcher.runningService(LockerService.class) != null);
    }

    @Test
    public void eachShownCampaignsImpressionTrackerIsCalledOncePerLockScreenWithItsMacrosFilled() throws Exception {
        activate(LockScreenRun.activated());
        final ViewPager pager = run.screenOffWithPages(3).findViewById(R.id.bs_pager);
        // the first page as the lock screen shows, then back and forth over the first two campaigns
        run.await(() -> !server.calls("track/imp/1001").isEmpty());
        for (int page : new int[] {1, 0, 1, 0}) {
            pager.setCurrentItem(page, false);
            run.idleFor(200);
        }
        run.await(() -> server.calls("track/imp/").size() >= 2);
        run.idleFor(300);
        // each campaign's tracker once, with the rolling session and the place filled in
        Set<String> tracked = new HashSet<>();
        for (Server.Call call : server.calls("track/imp/")) {
            assertTrue("twice: " + call.path, tracked.add(call.path));
            assertTrue(call.toString(), call.params.get("session").matches("\\d+_\\d+") && call.params.get("place").equals("lockscreen"));
        }
    }

    @Test
    public void aFeedContentsImpressionTrackerIsCalledOnceWithItsMacrosFilled() throws Exception {
        activate(LockScreenRun.activatedWithFeed());
        CustomLockerActivity locker = run.screenOff();
        // swiped up to the feed: its first contents come into view
        ViewPager vertical = locker.findViewById(R.id.bs_locker_feed_pager);
        vertical.setCurrentItem(1, false);
        run.await(() -> !server.calls("track/imp/3001").isEmpty());
        run.idleFor(500);
        assertEquals(1, server.calls("track/imp/3001").size());
        Server.Call call = server.calls("track/imp/3001").get(0);
        assertTrue(call.toString(), !call.params.get("session").isEmpty() && !call.params.get("session").contains("__"));
        assertTrue(call.toString(), !call.params.get("place").isEmpty() && !call.params.get("place").contains("__"));
    }

    @Test
    public void analyticsEventsAreBatchedPerPeriodAndSent() throws Exception {
        activate(LockScreenRun.activated());
        PreferenceStore store = BuzzScreen.getInstance().getPreferenceStore();
        // The first lock screen's session event finds no event keys yet: it asks the server for them.
        closeLockScreen();
        run.await(() -> store.getString("key_event_api_key", null) != null);

        // The next one goes out at once, the one after waits for the period.
        closeLockScreen();
        run.await(() -> server.calls("events/standin-app").size() == 1);
        closeLockScreen();
        run.idleFor(300);
        assertEquals(1, server.calls("events/standin-app").size());

        // A minute on, the next event goes out with the one that waited.
        String lastSent = "key_event_last_sent_time_" + app.getPackageName();
        store.putInt(lastSent, store.getInt(lastSent, 0) - 61);
        closeLockScreen();
        run.await(() -> server.calls("events/standin-app").size() == 2);
        List<Server.Call> sent = server.calls("events/standin-app");
        assertEquals(1, count(sent.get(0).params.get("_body"), "rolling_session"));
        assertEquals(2, count(sent.get(1).params.get("_body"), "rolling_session"));
    }

    @Test
    public void theInstalledAppsAreSentNoMoreOftenThanTheirPeriod() throws Exception {
        activate(LockScreenRun.activated());
        run.await(() -> server.calls("api/update_installed_apps/").size() == 1);
        assertTrue(server.calls("api/update_installed_apps/").get(0).params.get("installed_apps").contains(app.getPackageName()));

        // the lock screen asks for campaigns again when it goes
        closeLockScreen();
        run.await(() -> server.calls("api/allocation/").size() >= 2);
        run.idleFor(300);
        assertEquals(1, server.calls("api/update_installed_apps/").size());

        // a day on (the server's period), the next allocation sends them again
        PreferenceStore store = BuzzScreen.getInstance().getPreferenceStore();
        store.putInt("installed_app_update_last_request_time", store.getInt("installed_app_update_last_request_time", 0) - 86401);
        closeLockScreen();
        run.await(() -> server.calls("api/update_installed_apps/").size() == 2);
    }

    @Test
    public void theReferralCodeIsFetchedAndAReferrersCodeSent() throws Exception {
        activate(LockScreenRun.activated());
        final String[] user = new String[1];
        ReferralHelper.callUser(app, new ReferralHelper.UserResponseListener() {
            @Override
            public void onSuccess(boolean isEnabled, String code, int points, boolean hadEnterReferralCode, boolean ended) {
                user[0] = isEnabled + " " + code + " " + points + " " + hadEnterReferralCode + " " + ended;
            }

            @Override
            public void onNetworkError(String errorMessage) {
                user[0] = errorMessage;
            }
        });
        run.await(() -> user[0] != null);
        assertEquals("true PET4242 500 false false", user[0]);
        assertEquals(1, server.calls("api/users/4242").size());

        final String[] referral = new String[1];
        ReferralHelper.callReferral(app, "FRIEND1", new ReferralHelper.ReferralResponseListener() {
            @Override public void onSuccess() { referral[0] = "success"; }
            @Override public void onFail() { referral[0] = "fail"; }
            @Override public void onNetworkError(String errorMessage) { referral[0] = errorMessage; }
        });
        run.await(() -> referral[0] != null);
        assertEquals("success", referral[0]);
        assertEquals("FRIEND1", server.calls("api/users/4242/referral").get(0).params.get("code"));
    }

    @Test
    public void broadcastCommandsAndPreferenceSyncChangeTheSdksState() throws Exception {
        activate(LockScreenRun.activated());
        String appKey = BuzzScreen.getInstance().getAppKey();

        // another app's commands, as the manifest's receiver gets them
        app.sendBroadcast(new Intent(BuzzCustomReceiver.ACTION_BUZZ_REMOVE_CAMPAIGN)
                .putExtra(BuzzCustomReceiver.EXTRA_APP_KEY, appKey).putExtra(BuzzCustomReceiver.EXTRA_CAMPAIGN_ID, 1002));
        app.sendBroadcast(new Intent(BuzzCustomReceiver.ACTION_BUZZ_SET_FORCE_ALLOCATION_PULL)
                .putExtra(BuzzCustomReceiver.EXTRA_FORCE_ALLOCATION_PULL, true));
        run.idle();
        assertTrue(BuzzScreen.getInstance().getUserProfile().isForceAllocationPullEnabled());
        // the next lock screen shows the server's other two campaigns
        final ViewPager pager = run.screenOff().findViewById(R.id.bs_pager);
        run.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);

        // the locker process snoozes the lock screen: its broadcast reaches this process's receiver,
        // and the content provider tells other apps
        Uri snoozed = Uri.parse("content://" + app.getPackageName() + ".BuzzScreenContentProvider/config/snoozed");
        assertEquals("false", value(snoozed));
        app.sendBroadcast(new Intent(app, MultipleProcessesMainReceiver.class).putExtra("key", PrefKey.SNOOZE_TO)
                .putExtra("type", "int").putExtra(PrefKey.SNOOZE_TO, (int) (System.currentTimeMillis() / 1000) + 3600));
        run.idle();
        assertTrue(BuzzScreen.getInstance().isSnoozed());
        assertEquals("true", value(snoozed));
    }

    // helpers

    /** The start, then the lock screen activated (its service up and its campaigns allocated). */
    private void activate(LockScreenRun activated) {
        run = activated;
        app = run.app;
        server = run.server;
    }

    /** A lock screen shows and is unlocked with its slider, and goes (its rolling session ends). */
    private void closeLockScreen() throws Exception {
        CustomLockerActivity locker = run.screenOff();
        CustomLockerActivityTest.dismissTutorial(locker);
        CustomLockerActivityTest.slide(Launcher.find(locker.getWindow().getDecorView(), Slider.class), true);
        run.idleFor(100);
    }

    private WorkInfo workInfo(String uniqueName) throws Exception {
        return WorkManagerImpl.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get().get(0);
    }

    /** The periodic work's period passes: the device runs it. */
    private void periodPasses(String uniqueName) throws Exception {
        final WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        final String id = workInfo(uniqueName).getId().toString();
        Executors.newSingleThreadExecutor().submit(() -> workManager.getWorkDatabase().workSpecDao().setPeriodStartTime(id, 0)).get();
        workManager.startWork(id);
    }

    private String value(Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(cursor.getColumnIndex("VAL"));
        }
    }

    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }


}
