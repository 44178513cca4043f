package com.zenvitec.buzzscreen.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.qualavik.buzzvillhellopet.R;
import com.zenvitec.buzzscreen.bridge.MsgSender;
import com.zenvitec.buzzscreen.bridge.Request;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.Host;
import standin.HostInstaller;

/**
 * The app's bridge to the host app, with the stand-in host installed on the device (or not).
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzScreenClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();

    @Test
    public void checkIsAvailableWhenHostKnowsTheUser() {
        HostInstaller.install(app);
        check(false);
        assertEquals(Collections.singletonList("available"), results);
        assertEquals("hellopet-user-1", userProfile().getUserId());
    }

    @Test
    public void checkFailsWhenHostIsNotInstalled() {
        check(false);
        assertEquals(Collections.singletonList(BuzzScreenClient.CheckAvailabilityError.HOST_APP_NOT_INSTALLED), results);
    }

    @Test
    public void checkFailsWhenHostLacksTheHostClientFlag() {
        new HostInstaller(app).hostClient(false).install();
        check(false);
        assertEquals(Collections.singletonList(BuzzScreenClient.CheckAvailabilityError.HOST_NOT_SUPPORTED_VERSION), results);
    }

    @Test
    public void checkFailsWhenHostHasNoUserId() {
        new HostInstaller(app).userProfile(HostInstaller.userProfile("")).install();
        check(false);
        assertEquals(Collections.singletonList(BuzzScreenClient.CheckAvailabilityError.NOT_ENOUGH_USER_INFO), results);
    }

    @Test
    public void checkFailsAfterTimeoutWhenHostDoesNotAnswer() {
        new HostInstaller(app).answering(false).install();
        check(false);
        assertTrue(results.isEmpty());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList(BuzzScreenClient.CheckAvailabilityError.UNKNOWN_ERROR), results);
    }

    @Test
    public void encryptedCheckPassesThroughTheEncryptedChannel() {
        HostInstaller installer = new HostInstaller(app).encryption(true);
        installer.install();
        check(true);
        assertEquals(Collections.singletonList("available"), results);
        assertFalse(installer.requestsToHost().isEmpty());
        for (int code : installer.requestsToHost()) {
            assertEquals(500, code);
        }
    }

    @Test
    public void twoEncryptedRequestsInFlightEachGetTheirOwnAnswer() {
        new HostInstaller(app).encryption(true).install();
        MsgSender sender = new MsgSender(app, app.getString(R.string.m_app_package));
        // both wait for the key handshake, then go out together; the host answers 2000 only
        sender.send(new Request(2000, new Bundle(), recording("check")), true);
        sender.send(new Request(1001, new Bundle(), recording("launch")), true);
        idle();
        assertEquals(Arrays.asList("check hellopet-user-1", "launch NOT_ACCEPTABLE"), results);
    }

    @Test
    public void hostActivatesTheLockScreenWithItsProfile() {
        Host host = HostInstaller.install(app);
        host.activateClient(HostInstaller.userProfile("host-user-2"), callback());
        idle();
        assertTrue(BuzzScreen.getInstance().isActivated());
        assertEquals("host-user-2", userProfile().getUserId());
        assertEquals(1, results.size());
        assertTrue(((Bundle) results.get(0)).getBoolean("RESPONSE_CLIENT_ACTIVATED"));
    }

    @Test
    public void hostDeactivatesAndClearsDataWhenAsked() {
        Host host = HostInstaller.install(app);
        BuzzScreenClient.setHostEventListener(() -> results.add("logout"));
        userProfile().setUserId("user-4");
        BuzzScreen.getInstance().activate();

        host.deactivateClient(false);
        idle();
        assertFalse(BuzzScreen.getInstance().isActivated());
        assertEquals("user-4", userProfile().getUserId());

        BuzzScreen.getInstance().activate();
        host.deactivateClient(true);
        idle();
        assertFalse(BuzzScreen.getInstance().isActivated());
        assertEquals("", userProfile().getUserId());
        assertEquals(Collections.singletonList("logout"), results);
    }

    @Test
    public void hostProfileSyncArrivesEncryptedAndUpdatesUserProfile() {
        Host host = HostInstaller.install(app);
        Bundle profile = HostInstaller.userProfile("host-user-5");
        profile.putString("KEY_USER_REGION", "Seoul");
        host.syncUserProfile(profile);
        idle();
        assertEquals("host-user-5", userProfile().getUserId());
        assertEquals("Seoul", userProfile().getRegion());
        assertEquals(1990, userProfile().getBirthYear());
        // The app declares the bridge's encryption flag: the profile came over the encrypted channel only.
        List<String> toApp = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                toApp.add(intent.getAction() + (intent.hasExtra("ENCRYPTED_BUNDLE") ? " encrypted" : ""));
            }
        }
        assertTrue(toApp.toString(), toApp.contains("EVENT_ZENVITEC_BRIDGE_CRYPTO encrypted"));
        assertFalse(toApp.toString(), toApp.contains("EVENT_SYNC_USER_PROFILE"));
    }

    @Test
    public void activationStateReachesTheHost() {
        Host host = HostInstaller.install(app);
        BuzzScreen.getInstance().activate();
        idle();
        assertEquals("true", host.storedValue("ds_local_sync_CLIENT_ACTIVATED"));
        BuzzScreen.getInstance().deactivate();
        idle();
        assertEquals("false", host.storedValue("ds_local_sync_CLIENT_ACTIVATED"));
        // Robolectric keeps the SDK's statics across tests while it makes a new App for each, so listeners add up.
        assertEquals(Arrays.asList("EVENT_CLIENT_ACTIVATED", "EVENT_CLIENT_DEACTIVATED"),
                new ArrayList<>(new LinkedHashSet<>(host.receivedEvents())));
    }

    private void check(boolean forceSend) {
        new BuzzScreenClient().checkAvailability(new BuzzScreenClient.OnCheckAvailabilityListener() {
            @Override
            public void onAvailable() {
                results.add("available");
            }

            @Override
            public void onError(BuzzScreenClient.CheckAvailabilityError error) {
                results.add(error);
            }
        }, forceSend);
        idle();
    }

    private Request.OnResponseListener recording(final String name) {
        return new Request.OnResponseListener() {
            @Override
            public void onResponse(Bundle responseData) {
                results.add(name + " " + responseData.getBundle("KEY_USER_PROFILE").getString("KEY_USER_ID"));
            }

            @Override
            public void onFail(Request.FailReason reason) {
                results.add(name + " " + reason);
            }
        };
    }

    private Host.Callback callback() {
        return new Host.Callback() {
            @Override
            public void onResponse(Bundle responseData) {
                results.add(responseData);
            }

            @Override
            public void onFail(String reason) {
                results.add(reason);
            }
        };
    }

    private static UserProfile userProfile() {
        return BuzzScreen.getInstance().getUserProfile();
    }

    /** Runs the main thread and the content resolver's worker until both are idle. */
    private static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }
}
