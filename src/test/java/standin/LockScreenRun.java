// A run of the app's lock screen from the start (standin.Launcher: the host app and the stand-in server up, the SDK
// pointed at the server, the app started afresh): the lock screen is activated and its service runs, and a screen-off
// goes the way the system sends it (broadcast to the service's screen receiver, then the screen service).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.qualavik.buzzvillhellopet.CustomLockerActivity;
import com.qualavik.buzzvillhellopet.R;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.LockerService;
import com.zenvitec.buzzscreen.sdk.config.ConfigPreferenceStore;
import com.zenvitec.locker.BuzzLocker;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

public final class LockScreenRun {
    public final Application app;
    public final Server server;
    public final Launcher launcher;
    private ActivityController<CustomLockerActivity> lockScreen;

    private LockScreenRun(Launcher launcher, Server server) {
        this.launcher = launcher;
        this.app = launcher.app;
        this.server = server;
    }

    /**
     * Sets the SDK up against the stand-in server, activates the lock screen and starts its service, whose config
     * worker fetches the server's config.
     */
    public static LockScreenRun activated() throws Exception {
        return activated(false, false, server -> { });
    }

    /** As activated(), with the server's allocation settings switching the feed on. */
    public static LockScreenRun activatedWithFeed() throws Exception {
        return activated(false, false, server -> server.setFeedEnabled(true));
    }

    /**
     * As activated(), with the server's config turning the v3 lock screen on (the config worker's fetch) while the
     * service runs: the service schedules the hourly pulls of contents and first-screen ads at its next start.
     */
    public static LockScreenRun activatedTurningV3On() throws Exception {
        return activated(true, false, server -> { });
    }

    /** As activatedTurningV3On(), once the device restarted and the service's pulls ran. */
    public static LockScreenRun activatedV3() throws Exception {
        return activated(true, false, server -> { }).rebooted();
    }

    /** As activated(), with the server's privacy policy asking for consent: the service asks it, the campaigns wait. */
    public static LockScreenRun activatedAskingConsent() throws Exception {
        return activated(false, true, server -> { });
    }

    /** As activated(), with the server's allocation handing out a campaign of each given kind (Server.KINDS). */
    public static LockScreenRun activatedWithKinds(String... kinds) throws Exception {
        return activated(false, false, server -> server.serveKinds(kinds));
    }

    /** As activatedV3(), with the server's ads being a campaign of each given kind (Server.KINDS). */
    public static LockScreenRun activatedV3WithKinds(String... kinds) throws Exception {
        return activated(true, false, server -> server.serveKinds(kinds)).rebooted();
    }

    /** As activated(), with the server's allocation handing out a fourth campaign, which lands in the card view. */
    public static LockScreenRun activatedWithCardView() throws Exception {
        return activated(false, false, server -> server.serveCardView(true));
    }

    /** The start, the server set up (its v3 switch, its consent, and what the given step serves), then the switch. */
    private static LockScreenRun activated(boolean v3, boolean consentRequired, Consumer<Server> serves) throws Exception {
        // The start: the host app and the server come up, the app starts afresh and opens its settings screen.
        Launcher launcher = Launcher.start();
        Application app = launcher.app;
        Server server = Server.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);

        LockScreenRun run = new LockScreenRun(launcher, server);
        server.setV3Enabled(v3);
        server.setConsentRequired(consentRequired);
        serves.accept(server);
        // The user turns the lock screen on with the settings screen's switch, where it shows off, and agrees to
        // the terms where they are asked.
        View lockScreenSwitch = launcher.activity().findViewById(R.id.main_switch_on_off);
        if (!lockScreenSwitch.isSelected()) {
            lockScreenSwitch.performClick();
            AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
            if (terms != null && terms.isShowing()) {
                terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        // The service asks the privacy policy, then the campaigns (once no consent is needed).
        run.await(() -> !server.calls(consentRequired ? "api/policies/privacy" : "api/allocation/").isEmpty());
        if (!consentRequired) {
            run.await(LockScreenRun::configFetched);
        }
        if (v3) {
            run.await(() -> BuzzScreen.getInstance().isV3Enabled());
        }
        run.idleFor(500);
        return run;
    }

    /** The device restarts: the lock-screen service goes down, and the boot broadcast brings it back with its pulls. */
    public LockScreenRun rebooted() throws Exception {
        app.stopService(new Intent(app, LockerService.class));
        idle();
        server.clearCalls();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        await(() -> !server.calls("api/v3/ads").isEmpty() && !server.calls("api/v3/content/articles").isEmpty());
        idleFor(500);
        return this;
    }

    /**
     * Whether the server's config is stored (its battery guide page known): the service's config worker fetched it, at
     * this start or an earlier one (its periodic work runs again once its period is over). Until then the device's
     * clock goes on half a second at each look: a fetch made before the privacy policy's answer fails and is retried
     * seconds later.
     */
    public static boolean configFetched() {
        ConfigPreferenceStore configs = BuzzLocker.getInstance().getLockScreenProvider().getConfigPreferenceStore();
        if (!configs.isBatteryOptimizationGuideAvailable()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return configs.isBatteryOptimizationGuideAvailable();
    }

    /** The screen goes off: returns the lock screen the app then starts, or null when none. */
    public CustomLockerActivity screenOff() throws Exception {
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The screen service decides on its own thread, then the lock screen is asked for (or not, within 2 s).
        Intent started = null;
        for (long end = System.currentTimeMillis() + 2000; started == null && System.currentTimeMillis() < end; ) {
            idleFor(20);
            for (Intent next; started == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started = next.getComponent() != null
                        && next.getComponent().getClassName().equals(CustomLockerActivity.class.getName()) ? next : null;
            }
        }
        if (started == null) {
            return null;
        }
        // A single task: a lock screen that still runs gets the new intent, else a new one starts.
        if (lockScreen != null && !lockScreen.get().isDestroyed()) {
            lockScreen.newIntent(started);
        } else {
            lockScreen = Robolectric.buildActivity(CustomLockerActivity.class, started).setup();
        }
        idleFor(300);
        return lockScreen.get();
    }

    /** As screenOff(), once the lock screen's pager holds the given number of pages (campaigns). */
    public CustomLockerActivity screenOffWithPages(int pages) throws Exception {
        CustomLockerActivity locker = screenOff();
        final ViewPager pager = locker.findViewById(com.zenvitec.buzzscreen.sdk.R.id.bs_pager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages);
        return locker;
    }

    /** Runs what is due on the main looper, starts and stops the services the app asked for, and ends a finished lock screen. */
    public void idle() {
        launcher.settle();
        if (lockScreen != null && lockScreen.get().isFinishing() && !lockScreen.get().isDestroyed()) {
            lockScreen.pause().stop().destroy();
            launcher.settle();
        }
    }

    /** Lets the main looper run while the network threads answer, for the given time. */
    public void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time; server saw " + server.calls());
    }

    /** Lets the player's clock (the main looper's time) run for at least the given time and until the condition holds. */
    public void play(long atLeastMillis, Callable<Boolean> until) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        for (long played = 0; played < atLeastMillis || !until.call(); played += 100) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached; server saw " + server.calls());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            idle();
        }
    }

    /** The activity the lock screen started last (e.g. the browser for a landing page), or null. */
    public Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }
}
