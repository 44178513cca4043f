// Stand-in for the host app (another program on the device): what a run or a test can ask of it.
// HostApp is the host itself; this interface is shared across the class loader that keeps the host apart.
package standin;

import android.os.Bundle;

import java.util.List;

public interface Host {
    /** The user profile the host answers request 2000 with (KEY_USER_ID, KEY_USER_GENDER, ...); null for none. */
    void setUserProfile(Bundle userProfile);

    /** Request 2001: activate the lock screen with this profile. */
    void activateClient(Bundle userProfile, Callback callback);

    /** Request 1001: launch the client app if it was never launched. */
    void launchClient(Callback callback);

    /** Event EVENT_DEACTIVATE_CLIENT, with KEY_CLEAR_DATA when the user logged out. */
    void deactivateClient(boolean clearData);

    /** Event EVENT_SYNC_USER_PROFILE, encrypted to a client that supports it. */
    void syncUserProfile(Bundle userProfile);

    /** Names of the events the client posted to the host, in order. */
    List<String> receivedEvents();

    /** The last profile the client synced to the host, or null. */
    Bundle syncedUserProfile();

    /** A value of the host's bridge storage (its DataProvider), e.g. ds_local_sync_CLIENT_ACTIVATED. */
    String storedValue(String key);

    interface Callback {
        void onResponse(Bundle responseData);

        void onFail(String reason);
    }
}
