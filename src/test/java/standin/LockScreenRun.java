// A run of the app's lock screen against the stand-in server on Robolectric's device: the server is brought up
// and the SDK pointed at it (the setting: BuzzScreenApi.changeBaseUrl, which takes effect in a test build) before
// the SDK is set up, the lock screen is activated and its service started, and a screen-off goes the way the
// system sends it (broadcast to the service's screen receiver, then the screen service).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.qualavik.buzzvillhellopet.CustomLockerActivity;
import com.qualavik.buzzvillhellopet.R;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.BuzzScreenApi;
import com.zenvitec.buzzscreen.sdk.LockerService;
import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.ScreenService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

public final class LockScreenRun {
    public final Application app;
    public final Server server;
    private ServiceController<LockerService> lockerService;

    private LockScreenRun(Application app, Server server) {
        this.app = app;
        this.server = server;
    }

    /** Sets the SDK up against the stand-in server, activates the lock screen and starts its service. */
    public static LockScreenRun activated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Server server = Server.start();
        server.clearCalls();
        // Robolectric keeps static state between tests: the SDK's singletons of an earlier test go.
        resetSingletons(BuzzScreen.class, BuzzLocker.class, BuzzScreenApi.class);
        // The app's manifest is not merged with the libraries', so WorkManager's initializer is not declared.
        try {
            WorkManager.initialize(app, new Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialized) {
            // an earlier test of this sandbox did it
        }
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        BuzzScreenApi.changeBaseUrl(app, server.baseUrl());
        BuzzScreen.init(app.getString(R.string.buzzscreen_app_key), app, CustomLockerActivity.class, R.drawable.img_locker_empty);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);

        LockScreenRun run = new LockScreenRun(app, server);
        BuzzScreen.getInstance().activate();
        run.startStartedServices();
        // The service asks the privacy policy, then the campaigns.
        run.await(() -> !server.calls("api/allocation/").isEmpty());
        run.idleFor(500);
        return run;
    }

    /** Creates and starts each service the app has asked to start so far (as the system would). */
    public void startStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (name.equals(LockerService.class.getName())) {
                if (lockerService == null) {
                    lockerService = Robolectric.buildService(LockerService.class, intent).create();
                }
                lockerService.withIntent(intent).startCommand(0, 1);
            } else if (name.equals(ScreenService.class.getName())) {
                Robolectric.buildIntentService(ScreenService.class, intent).create().handleIntent();
            }
        }
    }

    /** Destroys the lock screen's service once the app has asked to stop it (as the system would). */
    public void stopStoppedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            if (lockerService != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(LockerService.class.getName())) {
                lockerService.destroy();
                lockerService = null;
            }
        }
    }

    /** The screen goes off: returns the lock screen the app then starts, or null when none. */
    public CustomLockerActivity screenOff() throws Exception {
        stopStoppedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        startStartedServices();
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

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    private static void resetSingletons(Class<?>... classes) throws Exception {
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
