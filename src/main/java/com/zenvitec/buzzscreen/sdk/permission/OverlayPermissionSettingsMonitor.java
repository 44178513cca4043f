package com.zenvitec.buzzscreen.sdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitorManager;

/**
 * Opens this app's page of the overlay permission settings and, once the user grants the
 * permission there, brings the activity that asked back to the front.
 */
public class OverlayPermissionSettingsMonitor {

    private final SettingsMonitorManager settingsMonitorManager;

    public OverlayPermissionSettingsMonitor(SettingsMonitorManager settingsMonitorManager) {
        this.settingsMonitorManager = settingsMonitorManager;
    }

    public void openOverlayPermissionSettings(final Activity activity) {
        final OverlayPermissionHelper permissionHelper = new OverlayPermissionHelper(activity);
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);

        settingsMonitorManager.startMonitoring(activity, new SettingsMonitorManager.Condition() {
            @Override
            public boolean isSatisfied() {
                return permissionHelper.hasOverlayPermission();
            }
        });
    }
}
