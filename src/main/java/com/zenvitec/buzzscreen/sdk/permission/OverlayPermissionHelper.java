package com.zenvitec.buzzscreen.sdk.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether this app may draw over other apps. Before Android M the permission is granted at install.
 */
public class OverlayPermissionHelper {

    private final Context context;

    public OverlayPermissionHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * @return true when the user still has to grant the permission in the settings
     */
    public boolean needOverlayPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasOverlayPermission();
    }
}
