package com.zenvitec.buzzscreen.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.zenvitec.locker.BuzzLocker;

import org.robolectric.RuntimeEnvironment;

import standin.Launcher;
import standin.Server;

/**
 * Sets the SDK up for one test as at a process start: the stand-in server is up and the SDK is
 * pointed at it (a test build takes BuzzScreenApi.changeBaseUrl; HttpRequest takes the server
 * origin), then BuzzScreen.init runs on the test's Application. The server's privacy policy answer
 * (no consent required) is stored as the app's start stores it.
 */
public final class SdkTestSetup {

    public static Server initWithServer() {
        Application app = RuntimeEnvironment.getApplication();
        Server server = Server.start();
        server.clearCalls();
        // Robolectric keeps static state between tests: the SDK's singletons of an earlier test go.
        for (Class<?> singleton : new Class<?>[] {BuzzScreen.class, BuzzLocker.class, BuzzScreenApi.class, Analytics.class}) {
            Launcher.clearSingleton(singleton);
        }
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        BuzzScreenApi.changeBaseUrl(app, server.baseUrl());
        HttpRequest.setServerOrigin(origin(server));
        BuzzScreen.init("test-app-key", app, Activity.class, 0);
        BuzzScreen.getInstance().getPreferenceStore().putBooleanAndSync(PrefKey.USE_PRIVACY_POLICY, false);
        return server;
    }

    /** Scheme, host and port of the stand-in server, e.g. "http://127.0.0.1:40123". */
    public static String origin(Server server) {
        return server.baseUrl().substring(0, server.baseUrl().length() - "/api/".length());
    }
}
