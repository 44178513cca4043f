// A run of the app's lock screen from the start (standin.Launcher: the host app and the stand-in server up, the SDK
// pointed at the server, the app started afresh): the lock screen is activated and its service runs, and a screen-off
// goes the way the system sends it (broadcast to the service's screen receiver, then the screen service).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.qualavik.buzzvillhellopet.CustomLockerActivity;
import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.config.ConfigPreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsParams;
import com.zenvitec.locker.BuzzLocker;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.concurrent.Callable;

public final class LockScreenRun {
    public final Application app;
    public final Server server;
    private final Launcher launcher;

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
        return activated(false, false);
    }

    /**
     * As activated(), with the server's config turning the v3 lock screen on; then the hourly pull of contents and
     * first-screen ads runs once.
     */
    public static LockScreenRun activatedV3() throws Exception {
        return activated(true, false);
    }

    /** As activated(), with the server's privacy policy asking for consent: the service asks it, the campaigns wait. */
    public static LockScreenRun activatedAskingConsent() throws Exception {
        return activated(false, true);
    }

    /** As activated(), with the server's allocation handing out a campaign of each given kind (Server.KINDS). */
    public static LockScreenRun activatedWithKinds(String... kinds) throws Exception {
        return activated(false, false, kinds);
    }

    /** As activatedV3(), with the server's ads being a campaign of each given kind (Server.KINDS). */
    public static LockScreenRun activatedV3WithKinds(String... kinds) throws Exception {
        return activated(true, false, kinds);
    }

    private static LockScreenRun activated(boolean v3, boolean consentRequired, String... kinds) throws Exception {
        // The start: the host app and the server come up, the app starts afresh and opens its settings screen.
        Launcher launcher = Launcher.start();
        Application app = launcher.app;
        Server server = Server.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);

        LockScreenRun run = new LockScreenRun(launcher, server);
        server.setV3Enabled(v3);
        server.serveKinds(kinds);
        server.setConsentRequired(consentRequired);
        BuzzScreen.getInstance().activate();
        // The service asks the privacy policy, then the campaigns (once no consent is needed).
        run.await(() -> !server.calls(consentRequired ? "api/policies/privacy" : "api/allocation/").isEmpty());
        if (!consentRequired) {
            run.await(LockScreenRun::configFetched);
        }
        if (v3) {
            // The hourly pull of contents and first-screen ads.
            BuzzLocker.getInstance().getLockScreenProvider().getPullContentsUseCase().execute(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void item) {
                }

                @Override
                public void onFailure(Throwable throwable) {
                }
            });
            BuzzLocker.getInstance().getLockScreenProvider().getPullFirstScreenAdUseCase().execute(new AdsParams(), new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void item) {
                }

                @Override
                public void onFailure(Throwable throwable) {
                }
            });
            run.await(() -> !server.calls("api/v3/ads").isEmpty() && !server.calls("api/v3/content/articles").isEmpty());
        }
        run.idleFor(500);
        return run;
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
        // The screen service decides on its own thread, then the lock screen is asked for.
        idleFor(300);
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && (started.getComponent() == null
                || !started.getComponent().getClassName().equals(CustomLockerActivity.class.getName()))) {
            started = shadowOf(app).getNextStartedActivity();
        }
        if (started == null) {
            return null;
        }
        ActivityController<CustomLockerActivity> controller = Robolectric.buildActivity(CustomLockerActivity.class, started).setup();
        idleFor(300);
        return controller.get();
    }

    /** As screenOff(), once the lock screen's pager holds the given number of pages (campaigns). */
    public CustomLockerActivity screenOffWithPages(int pages) throws Exception {
        CustomLockerActivity locker = screenOff();
        final ViewPager pager = locker.findViewById(com.zenvitec.buzzscreen.sdk.R.id.bs_pager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages);
        return locker;
    }

    /** Runs what is due on the main looper, and starts and stops the services the app asked for. */
    public void idle() {
        launcher.settle();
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

    /** The activity the lock screen started last (e.g. the browser for a landing page), or null. */
    public Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }
}
