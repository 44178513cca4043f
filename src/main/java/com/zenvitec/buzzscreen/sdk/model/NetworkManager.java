package com.zenvitec.buzzscreen.sdk.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvitec.buzzcore.utils.DeviceUtils;

/**
 * Tells whether the device is online, and whether over Wi-Fi.
 */
public class NetworkManager {
    private final Context context;

    public NetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isNetworkConnected() {
        return DeviceUtils.isNetworkConnected(context);
    }

    public boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
