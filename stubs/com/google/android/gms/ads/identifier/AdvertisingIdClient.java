// Stand-in for Google Play services (ads identifier): not served by any registry; only the members this project calls.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/** Answers a fixed advertising id for this app (made from its package name), tracking not limited. */
public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        String id = UUID.nameUUIDFromBytes(("adid:" + context.getPackageName()).getBytes("UTF-8")).toString();
        return new Info(id, false);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
