// Stand-in for the host app (another program on the device): a plain host that talks to this app over the
// project's own bridge classes, as a host shipping the same bridge would. It answers request 2000 with its user's
// profile, sends requests 2001 / 1001 and the events EVENT_DEACTIVATE_CLIENT / EVENT_SYNC_USER_PROFILE, and keeps
// what the client posts to it. Its context names the host package; it runs in its own class loader, so that its
// bridge state (responders, listeners, crypto context, storage) is its own.
package standin;

import android.content.Context;
import android.os.Bundle;

import com.zenvitec.buzzscreen.bridge.DataStorage;
import com.zenvitec.buzzscreen.bridge.EventHandler;
import com.zenvitec.buzzscreen.bridge.MsgRequestHandler;
import com.zenvitec.buzzscreen.bridge.MsgSender;
import com.zenvitec.buzzscreen.bridge.Request;

import java.util.ArrayList;
import java.util.List;

public class HostApp implements Host {
    private final Context context;
    private final String clientPackage;
    private final List<String> receivedEvents = new ArrayList<>();
    private Bundle userProfile;
    private Bundle syncedUserProfile;

    public HostApp(Context context, String clientPackage) {
        this.context = context;
        this.clientPackage = clientPackage;

        DataStorage.init(context, clientPackage);
        EventHandler.init(context, clientPackage);
        MsgSender.init(context, clientPackage);

        MsgRequestHandler.addResponder(2000, new MsgRequestHandler.Responder() {
            @Override
            public Bundle respond(Bundle requestData) {
                Bundle responseData = new Bundle();
                if (userProfile != null) {
                    responseData.putBundle("KEY_USER_PROFILE", userProfile);
                }
                return responseData;
            }
        });
        for (final String event : new String[] { "EVENT_CLIENT_ACTIVATED", "EVENT_CLIENT_DEACTIVATED", "EVENT_SYNC_USER_PROFILE" }) {
            EventHandler.addOnEventListener(event, new EventHandler.OnEventListener() {
                @Override
                public void onEvent(Bundle bundle) {
                    receivedEvents.add(event);
                    if ("EVENT_SYNC_USER_PROFILE".equals(event)) {
                        syncedUserProfile = bundle.getBundle("KEY_USER_PROFILE");
                    }
                }
            });
        }
    }

    @Override
    public void setUserProfile(Bundle userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public void activateClient(Bundle userProfile, Callback callback) {
        Bundle data = new Bundle();
        data.putBundle("KEY_USER_PROFILE", userProfile);
        new MsgSender(context, clientPackage).send(new Request(2001, data, listener(callback)));
    }

    @Override
    public void launchClient(Callback callback) {
        new MsgSender(context, clientPackage).send(new Request(1001, new Bundle(), listener(callback)));
    }

    @Override
    public void deactivateClient(boolean clearData) {
        Bundle data = new Bundle();
        data.putBoolean("KEY_CLEAR_DATA", clearData);
        new EventHandler(context, clientPackage).post("EVENT_DEACTIVATE_CLIENT", data);
    }

    @Override
    public void syncUserProfile(Bundle userProfile) {
        Bundle data = new Bundle();
        data.putBundle("KEY_USER_PROFILE", userProfile);
        // Encrypted when the client declares the bridge's encryption flag in its meta-data.
        new EventHandler(context, clientPackage).post("EVENT_SYNC_USER_PROFILE", data, true);
    }

    @Override
    public List<String> receivedEvents() {
        return receivedEvents;
    }

    @Override
    public Bundle syncedUserProfile() {
        return syncedUserProfile;
    }

    @Override
    public String storedValue(String key) {
        return new DataStorage(context).get(key);
    }

    private static Request.OnResponseListener listener(final Callback callback) {
        return new Request.OnResponseListener() {
            @Override
            public void onResponse(Bundle responseData) {
                if (callback != null) {
                    callback.onResponse(responseData);
                }
            }

            @Override
            public void onFail(Request.FailReason reason) {
                if (callback != null) {
                    callback.onFail(reason.name());
                }
            }
        };
    }
}
