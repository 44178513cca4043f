package com.zenvitec.buzzscreen.sdk.security;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The permission to draw over other apps, which the lock windows need.
 */
public class OverlayPermission {

    /** @return true when overlays may be drawn; always true before M, where it is granted at install */
    public static boolean hasRuntimePermissionToDrawOverlay(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /** @return an intent opening this app's page of the overlay permission settings */
    public static Intent createIntentToRequestOverlayPermission(Context context) {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
    }
}
