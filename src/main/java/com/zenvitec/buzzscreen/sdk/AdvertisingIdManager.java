/*
 * Keeps an advertising ID in preferences. It refreshes the ID from Google Play through
 * AdvertisingIdClientAsyncTask and falls back to a generated UUID with a "bifa" prefix when no
 * real ID is available. loadInfo answers from the cache while it is fresh and real; otherwise it
 * stamps the request time and starts the task. Every task callback stores the chosen ID before
 * passing getAdid() to the listener. Temporary errors clear the stamp so the next call retries,
 * while permanent failures leave it set.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;

import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzcore.utils.TimeUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

public class AdvertisingIdManager {

    private final Context context;
    private final PreferenceStore preferenceStore;
    private boolean loadedBySuccess = false;

    public AdvertisingIdManager(Context context, PreferenceStore preferenceStore) {
        this.context = context;
        this.preferenceStore = preferenceStore;
    }

    private String generateTempAdid() {
        // The temporary ID is created once and then reused from preferences, so repeated calls
        // return the same value.
        String tempAdid = BuzzScreen.getInstance().getPreferenceStore().getString("adid_temp", "");

        if (!"".equals(tempAdid)) {
            return tempAdid;
        }

        tempAdid = "bifa" + UUID.randomUUID().toString();
        BuzzScreen.getInstance().getPreferenceStore().putStringAndSync("adid_temp", tempAdid);

        return tempAdid;
    }

    public String getAdid() {
        // The default argument is evaluated on every call, so the first call creates and stores a
        // temporary ID even when a real "adid" is already stored.
        return BuzzScreen.getInstance().getPreferenceStore().getString("adid", generateTempAdid());
    }

    public boolean getIsLimitAdTrackingEnabled() {
        return BuzzScreen.getInstance().getPreferenceStore().getBoolean("adid_limit_ad_tracking_enabled", false);
    }

    private boolean isInvalidAdid(String adid) {
        // Temporary IDs carry the "bifa" prefix, so a cached temporary ID never passes the cache
        // check and every loadInfo call asks Google Play again.
        return StringUtils.isEmpty(adid) || adid.startsWith("bifa");
    }

    public void loadInfo(final AdidListener listener) {
        // load from cache if valid
        final String cachedAdid = preferenceStore.getString("adid", "");
        final boolean limitAdTracking = preferenceStore.getBoolean("adid_limit_ad_tracking_enabled", false);
        int now = TimeUtils.getCurrentTimestamp();
        // Uses the cache only when fewer than 43200 timestamp units have passed and the cached ID
        // is real. For example, last request 1000 and now 40000 (below 44200) with a real ID
        // returns that ID without a request.
        if (now < preferenceStore.getInt("adid_last_request_time", 0) + 43200 && !isInvalidAdid(cachedAdid)) {
            if (listener != null) {
                listener.onLoaded(cachedAdid);
            }
            return;
        }

        // reload adid
        preferenceStore.putIntAndSync("adid_last_request_time", now);
        AdvertisingIdClientAsyncTask task = new AdvertisingIdClientAsyncTask(context, new AdvertisingIdClientAsyncTask.TaskListener() {

            @Override
            public void onTempError() {
                preferenceStore.putIntAndSync("adid_last_request_time", 0);
                applyLoadedAdid(cachedAdid);
            }

            @Override
            public void onFail() {
                applyLoadedAdid(cachedAdid);
            }

            @Override
            public void onSuccess(AdvertisingIdClient.Info info) {
                if (limitAdTracking != info.isLimitAdTrackingEnabled()) {
                    preferenceStore.putBooleanAndSync("adid_limit_ad_tracking_enabled", info.isLimitAdTrackingEnabled());
                }

                applyLoadedAdid(info.getId());
                loadedBySuccess = true;
            }

            private void applyLoadedAdid(String adid) {
                // A new non-empty ID overwrites the cache. With no new ID, a temporary one is
                // stored only if nothing was cached, so an older real ID survives failures.
                if (StringUtils.isNotEmpty(adid) && !cachedAdid.equals(adid)) {
                    preferenceStore.putStringAndSync("adid", adid);
                } else if (StringUtils.isEmpty(cachedAdid)) {
                    preferenceStore.putStringAndSync("adid", generateTempAdid());
                }

                if (listener != null) {
                    listener.onLoaded(getAdid());
                }
            }
        });

        task.execute();
    }

    public boolean isLoadedBySuccess() {
        return loadedBySuccess;
    }

    public interface AdidListener {
        void onLoaded(String adid);
    }
}
