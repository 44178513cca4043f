// Installs the stand-in host app (stubs/standin/HostApp) on Robolectric's device: its package with the meta-data
// the bridge reads, its bridge endpoint (the project's MessengerService in the host's own class loader), its data
// provider, and delivery of the bridge's broadcasts and requests between the two programs as the system does it
// (by package, with the data copied through a Parcel as across processes).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.qualavik.buzzvillhellopet.R;

import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HostInstaller {
    public static final String HOST_CLIENT_FLAG = "com.zenvitec.buzzscreen.sdk.host_client";
    public static final String ENCRYPTION_FLAG = "com.zenvitec.buzzscreen.bridge.support_encryption_curve25519_chacha20_poly1305";
    private static final String BRIDGE = "com.zenvitec.buzzscreen.bridge.";
    private static final String[] EVENTS = { "EVENT_CLIENT_ACTIVATED", "EVENT_CLIENT_DEACTIVATED", "EVENT_SYNC_USER_PROFILE",
            "EVENT_DEACTIVATE_CLIENT", "EVENT_ZENVITEC_BRIDGE_CRYPTO" };

    private final Application app;
    private final String hostPackage;
    private boolean hostClient = true;
    private boolean encryption = false;
    private boolean answering = true;
    private Bundle userProfile = userProfile("hellopet-user-1");
    private final List<Integer> requestsToHost = new ArrayList<>();

    public HostInstaller(Application app) {
        this.app = app;
        this.hostPackage = app.getString(R.string.m_app_package);
    }

    /** Installs the host as shipped: it declares the host-client flag, knows its user and answers. */
    public static Host install(Application app) {
        return new HostInstaller(app).install();
    }

    public static Bundle userProfile(String userId) {
        Bundle profile = new Bundle();
        profile.putString("KEY_USER_ID", userId);
        profile.putString("KEY_USER_GENDER", "F");
        profile.putInt("KEY_USER_BIRTH_YEAR", 1990);
        return profile;
    }

    /** Whether the host declares the meta-data flag com.zenvitec.buzzscreen.sdk.host_client (an older host does not). */
    public HostInstaller hostClient(boolean hostClient) {
        this.hostClient = hostClient;
        return this;
    }

    /** Whether the host declares the encryption flag of the bridge. */
    public HostInstaller encryption(boolean encryption) {
        this.encryption = encryption;
        return this;
    }

    /** Whether the host's bridge service answers requests at all. */
    public HostInstaller answering(boolean answering) {
        this.answering = answering;
        return this;
    }

    public HostInstaller userProfile(Bundle userProfile) {
        this.userProfile = userProfile;
        return this;
    }

    public Host install() {
        try {
            return installHost();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Host installHost() throws ReflectiveOperationException {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = hostPackage;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = hostPackage;
        packageInfo.applicationInfo.metaData = new Bundle();
        if (hostClient) {
            packageInfo.applicationInfo.metaData.putBoolean(HOST_CLIENT_FLAG, true);
        }
        if (encryption) {
            packageInfo.applicationInfo.metaData.putBoolean(ENCRYPTION_FLAG, true);
        }
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        // The host's own screen: its launcher activity, which also opens its hellopet:// links.
        ComponentName hostMain = new ComponentName(hostPackage, hostPackage + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(hostMain);
        IntentFilter launcherFilter = new IntentFilter(Intent.ACTION_MAIN);
        launcherFilter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(hostMain, launcherFilter);
        IntentFilter linkFilter = new IntentFilter(Intent.ACTION_VIEW);
        linkFilter.addCategory(Intent.CATEGORY_DEFAULT);
        linkFilter.addDataScheme("hellopet");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(hostMain, linkFilter);

        ClassLoader clientLoader = HostInstaller.class.getClassLoader();
        ClassLoader hostLoader = new HostClassLoader(HostInstaller.class.getClassLoader());
        Context hostContext = new HostContext(app, hostPackage);

        Host host = (Host) hostLoader.loadClass("standin.HostApp").getConstructor(Context.class, String.class)
                .newInstance(hostContext, app.getPackageName());
        host.setUserProfile(userProfile);

        ContentProvider provider = (ContentProvider) hostLoader.loadClass(BRIDGE + "DataProvider").getConstructor().newInstance();
        ProviderInfo providerInfo = new ProviderInfo();
        providerInfo.authority = hostPackage + ".DataProvider";
        providerInfo.packageName = hostPackage;
        providerInfo.name = BRIDGE + "DataProvider";
        providerInfo.exported = true;
        provider.attachInfo(hostContext, providerInfo);
        ShadowContentResolver.registerProviderInternal(providerInfo.authority, provider);

        IBinder hostEndpoint = answering
                ? crossing(bindMessengerService(hostLoader, hostContext), hostLoader, clientLoader, requestsToHost)
                : new Messenger(new Handler(Looper.getMainLooper())).getBinder();
        bindable(new ComponentName(hostPackage, BRIDGE + "MessengerService"), hostEndpoint);
        bindable(new ComponentName(app.getPackageName(), BRIDGE + "MessengerService"),
                crossing(bindMessengerService(clientLoader, app), clientLoader, hostLoader, new ArrayList<Integer>()));

        EventRoute route = new EventRoute();
        route.add(hostPackage, (BroadcastReceiver) hostLoader.loadClass(BRIDGE + "EventReceiver").getConstructor().newInstance(),
                hostContext, hostLoader);
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver.getClass().getName().equals(BRIDGE + "EventReceiver") && receiver.getClass().getClassLoader() == clientLoader) {
                // The device delivers an explicit broadcast to the named package only.
                app.unregisterReceiver(receiver);
                route.add(app.getPackageName(), receiver, app, clientLoader);
            }
        }
        IntentFilter filter = new IntentFilter();
        for (String event : EVENTS) {
            filter.addAction(event);
        }
        app.registerReceiver(route, filter, Context.RECEIVER_EXPORTED);
        return host;
    }

    /** The codes of the requests that reached the host's bridge service, in order. */
    public List<Integer> requestsToHost() {
        return requestsToHost;
    }

    /** The bridge binds with an Intent naming only the component. */
    private void bindable(ComponentName component, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component), component, binder);
    }

    private static Messenger bindMessengerService(ClassLoader loader, Context context) throws ReflectiveOperationException {
        Service service = (Service) loader.loadClass(BRIDGE + "MessengerService").getConstructor().newInstance();
        Method attachBaseContext = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attachBaseContext.setAccessible(true);
        attachBaseContext.invoke(service, context);
        service.onCreate();
        return new Messenger(service.onBind(new Intent()));
    }

    /** A binder in front of a peer's Messenger: each message and its reply cross as from another process. */
    private static IBinder crossing(final Messenger target, final ClassLoader targetLoader, final ClassLoader senderLoader,
                                    final List<Integer> log) {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                log.add(msg.what);
                Message copy = copy(msg, targetLoader);
                final Messenger replyTo = msg.replyTo;
                if (replyTo != null) {
                    copy.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message reply) {
                            try {
                                replyTo.send(copy(reply, senderLoader));
                            } catch (RemoteException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    });
                }
                try {
                    target.send(copy);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        }).getBinder();
    }

    private static Message copy(Message msg, ClassLoader loader) {
        Message copy = Message.obtain(null, msg.what, msg.arg1, msg.arg2);
        Bundle data = msg.peekData();
        if (data != null) {
            copy.setData(copy(data, loader));
        }
        return copy;
    }

    static Bundle copy(Bundle bundle, ClassLoader loader) {
        Parcel out = Parcel.obtain();
        Parcel in = Parcel.obtain();
        try {
            out.writeBundle(bundle);
            byte[] bytes = out.marshall();
            in.unmarshall(bytes, 0, bytes.length);
            in.setDataPosition(0);
            return in.readBundle(loader);
        } finally {
            out.recycle();
            in.recycle();
        }
    }

    /** Delivers the bridge's explicit broadcasts to the EventReceiver of the package they name. */
    private static class EventRoute extends BroadcastReceiver {
        private final Map<String, BroadcastReceiver> receivers = new HashMap<>();
        private final Map<String, Context> contexts = new HashMap<>();
        private final Map<String, ClassLoader> loaders = new HashMap<>();

        void add(String packageName, BroadcastReceiver receiver, Context context, ClassLoader loader) {
            receivers.put(packageName, receiver);
            contexts.put(packageName, context);
            loaders.put(packageName, loader);
        }

        @Override
        public void onReceive(Context ignored, Intent intent) {
            String packageName = intent.getComponent() == null ? null : intent.getComponent().getPackageName();
            BroadcastReceiver receiver = receivers.get(packageName);
            if (receiver == null) {
                return;
            }
            Intent copy = new Intent(intent.getAction());
            copy.setComponent(intent.getComponent());
            if (intent.getExtras() != null) {
                copy.putExtras(copy(intent.getExtras(), loaders.get(packageName)));
            }
            receiver.onReceive(contexts.get(packageName), copy);
        }
    }

    /** The host's own context: its package name, its own preference files. */
    private static class HostContext extends ContextWrapper {
        private final String packageName;

        HostContext(Context base, String packageName) {
            super(base);
            this.packageName = packageName;
        }

        @Override
        public String getPackageName() {
            return packageName;
        }

        @Override
        public Context getApplicationContext() {
            return this;
        }

        @Override
        public SharedPreferences getSharedPreferences(String name, int mode) {
            return super.getSharedPreferences(packageName + "." + name, mode);
        }
    }

    /** Loads the host's own copy of the bridge, as a separate program has it. */
    private static class HostClassLoader extends ClassLoader {
        HostClassLoader(ClassLoader parent) {
            super(parent);
        }

        private static boolean isHostOwn(String name) {
            return name.startsWith(BRIDGE) || name.equals("standin.HostApp") || name.startsWith("standin.HostApp$");
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!isHostOwn(name)) {
                return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    byte[] bytes = read(name);
                    loaded = defineClass(name, bytes, 0, bytes.length);
                }
                if (resolve) {
                    resolveClass(loaded);
                }
                return loaded;
            }
        }

        private byte[] read(String name) throws ClassNotFoundException {
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) {
                    throw new ClassNotFoundException(name);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
