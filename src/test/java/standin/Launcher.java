// Stand-in for the phone's launcher (Robolectric is the device): starts the app as a tap on its icon does. The other
// programs the app talks to (the host app, the server) are brought up first; then the app's process starts afresh (its
// static state goes, the manifest's providers come up and its Application runs onCreate) and its LAUNCHER activity
// opens. While the app runs, the device starts and stops the services it asks for. What the screen shows comes out as
// its visible text and a PNG; tests find its views by type or by text.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.work.impl.WorkManagerImpl;

import com.zenvitec.buzzscreen.sdk.BuzzScreenApi;
import com.zenvitec.buzzscreen.sdk.CoreLockerActivity;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Launcher {
    public final Application app;
    public final ActivityController<? extends Activity> controller;
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    private Launcher(Application app, ActivityController<? extends Activity> controller) {
        this.app = app;
        this.controller = controller;
    }

    /** The other programs on the device, up before the app starts: one line each. */
    private static void bringUpStandIns(Application app) {
        // the host app:
        HostInstaller.install(app);
        // the server: on this machine's loopback address; a test build of the app lets the SDK be pointed at it
        Server server = Server.start();
        server.clearCalls();
        server.setConsentRequired(false);
        server.setFeedEnabled(false);
        server.setV3Enabled(false);
        server.serveKinds();
        server.serveCardView(false);
        server.forgetChannels();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        BuzzScreenApi.changeBaseUrl(app, server.baseUrl());
        // the placeholder hosts the SDK names besides its API (events, feed, arcade) go to the same server
        HttpRequest.setServerOrigin(server.baseUrl().substring(0, server.baseUrl().length() - "/api/".length()));
    }

    /** Starts the app as the launcher does and returns it with its LAUNCHER activity on screen. */
    public static Launcher start() {
        Application app = RuntimeEnvironment.getApplication();
        bringUpStandIns(app);
        startProcess(app);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Class<? extends Activity> activityClass;
        try {
            activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Launcher launcher = new Launcher(app, Robolectric.buildActivity(activityClass, intent).setup());
        launcher.settle();
        return launcher;
    }

    /** The process-wide singletons of the app's code (gone when its process ends). */
    private static final String[] PROCESS_SINGLETONS = {
            "com.zenvitec.buzzscreen.sdk.BuzzScreen", "com.zenvitec.locker.BuzzLocker",
            "com.zenvitec.buzzscreen.sdk.BuzzScreenApi", "com.zenvitec.buzzscreen.sdk.Analytics",
            "com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil", "com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader",
            "com.zenvitec.locker.BuzzLockerImageLoader", "com.zenvitec.buzzscreen.bridge.CryptoContext",
            "androidx.startup.AppInitializer" };

    /**
     * A fresh process: Robolectric made the manifest's Application before the test and keeps static state from
     * earlier tests, so the SDK's process-wide singletons go, and the manifest's providers and the Application's
     * onCreate run as at a process start.
     */
    private static void startProcess(Application app) {
        for (String name : PROCESS_SINGLETONS) {
            try {
                clearSingleton(Class.forName(name));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // So does the lock window that the lock screens share.
        try {
            Field lockView = CoreLockerActivity.class.getDeclaredField("lockView");
            lockView.setAccessible(true);
            lockView.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The earlier process's WorkManager goes with it (its database closed).
        for (String field : new String[] { "sDefaultInstance", "sDelegatedInstance" }) {
            try {
                Field instance = WorkManagerImpl.class.getDeclaredField(field);
                instance.setAccessible(true);
                WorkManagerImpl earlier = (WorkManagerImpl) instance.get(null);
                if (earlier != null) {
                    earlier.getWorkDatabase().close();
                }
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // A device names the app's default process after its package (WorkManager runs work in that process only).
        app.getApplicationInfo().processName = app.getPackageName();
        // Its network is up and validated (WorkManager's network constraint asks for both).
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The manifest's content providers come up before the Application's onCreate, the highest init order first
        // (WorkManager starts from its startup provider).
        List<ProviderInfo> providers = new ArrayList<>();
        try {
            Collections.addAll(providers, app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers);
            providers.sort((a, b) -> Integer.compare(b.initOrder, a.initOrder));
            for (ProviderInfo provider : providers) {
                Class<? extends ContentProvider> type = Class.forName(provider.name).asSubclass(ContentProvider.class);
                Robolectric.buildContentProvider(type).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        app.onCreate();
    }

    /** Drops a process-wide singleton: the class's static fields of its own type go back to null. */
    public static void clearSingleton(Class<?> singleton) {
        for (Field field : singleton.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == singleton) {
                field.setAccessible(true);
                try {
                    field.set(null, null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T activity() {
        return (T) controller.get();
    }

    /** Lets the main looper run what is due, then starts and stops the services the app asked for. */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, services.size());
        }
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (ServiceController<? extends Service> service : services.values()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new android.content.ComponentName(app, service.get().getClass());
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service the device runs for the app, or null when it does not run. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T runningService(Class<T> serviceClass) {
        ServiceController<? extends Service> service = services.get(serviceClass.getName());
        return service == null ? null : (T) service.get();
    }

    /** The visible text of the activity's window, one view a line; a selected view is marked [on], a disabled one [off]. */
    public static String visibleText(Activity activity) {
        StringBuilder text = new StringBuilder();
        appendText(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void appendText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText());
            if (view instanceof Button && view.isSelected()) {
                text.append(" [on]");
            }
            text.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (!group.isEnabled() && group.getAlpha() < 1f) {
                text.append("[dimmed] ");
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                appendText(group.getChildAt(i), text);
            }
        }
    }

    /** The first view of the given type in the tree (the view itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view showing the given text, or the list row holding it; null when none. */
    public static View findWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findWithText(group.getChildAt(i), text);
                if (found != null) {
                    return view instanceof RecyclerView ? group.getChildAt(i) : found;
                }
            }
        }
        return null;
    }

    /** Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE) on the test). */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
