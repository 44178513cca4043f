// Stand-in for the MoPub SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

/** Initialisation (finished on the main looper) and the personal-info manager it makes. */
public class MoPub {
    private static PersonalInfoManager personalInfoManager;

    public static void initializeSdk(Context context, final SdkConfiguration configuration, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (personalInfoManager == null) {
                    personalInfoManager = new PersonalInfoManager(configuration.getAdUnitId());
                }
                if (listener != null) {
                    listener.onInitializationFinished();
                }
            }
        });
    }

    /** Null until the SDK is initialised. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }
}
