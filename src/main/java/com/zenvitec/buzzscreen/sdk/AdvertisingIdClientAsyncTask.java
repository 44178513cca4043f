/*
 * Fetches the Google Play advertising ID off the main thread and reports one of three outcomes to
 * a TaskListener: success with a non-empty ID, a temporary error or a permanent failure.
 * doInBackground records in the recoverable flag which exception occurred. onPostExecute runs on
 * the main thread after it and reads that flag through notifyListener to pick the callback.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

class AdvertisingIdClientAsyncTask extends AsyncTask<Void, Void, AdvertisingIdClient.Info> {

    public interface TaskListener {
        void onTempError();

        void onFail();

        void onSuccess(AdvertisingIdClient.Info info);
    }

    Context context;
    TaskListener listener;
    /**
     * Read by notifyListener only after doInBackground has finished. It keeps its default of true
     * when no exception is thrown, so a null or empty ID returned without an exception counts as
     * temporary.
     */
    boolean recoverable = true; // true : temporary error, false : permanent error

    AdvertisingIdClientAsyncTask(Context context, TaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected AdvertisingIdClient.Info doInBackground(Void... voids) {
        AdvertisingIdClient.Info adInfo = null;

        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            LogHelper.e("AdvertisingIdClientAsyncTask", "Signaling connection to Google Play Services failed.");
            recoverable = true;
        } catch (GooglePlayServicesRepairableException e) {
            LogHelper.e("AdvertisingIdClientAsyncTask", "There was a recoverable error connecting to Google Play Services.");
            recoverable = true;
        } catch (GooglePlayServicesNotAvailableException e) {
            LogHelper.e("AdvertisingIdClientAsyncTask", "Google Play is not installed on this device.");
            recoverable = false;
        }

        return adInfo;
    }

    @Override
    protected void onPostExecute(AdvertisingIdClient.Info info) {
        notifyListener(info);
    }

    protected void notifyListener(AdvertisingIdClient.Info info) {
        if (listener != null) {
            // A missing result and a result with an empty ID are handled the same way; only a
            // non-empty ID reaches onSuccess.
            if (info == null || StringUtils.isEmpty(info.getId())) {
                if (recoverable) {
                    listener.onTempError();
                } else {
                    listener.onFail();
                }
            } else {
                listener.onSuccess(info);
            }
        }
    }
}
