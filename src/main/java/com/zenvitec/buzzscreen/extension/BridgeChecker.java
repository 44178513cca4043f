/*
 * Answers yes/no questions about another installed package through PackageManager: whether it
 * exists, whether its manifest meta-data holds a true boolean flag, and whether three named bridge
 * components in it are all explicitly enabled. A missing package gives false from the first two
 * checks instead of throwing.
 */
package com.zenvitec.buzzscreen.extension;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

class BridgeChecker {
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled;
        try {
            // Flags 0 asks for no extra fields. Only the absence of NameNotFoundException matters,
            // so the returned info is discarded.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    public static boolean hasMetaDataBoolean(Context context, String packageName, String metaDataName) {
        boolean hasMetaData;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // metaData is null when the package declares no meta-data, so it is checked first.
            // getBoolean gives false for a missing key or for a value that is not a boolean.
            hasMetaData = appInfo.metaData != null && appInfo.metaData.getBoolean(metaDataName);
        } catch (PackageManager.NameNotFoundException e) {
            hasMetaData = false;
        }

        return hasMetaData;
    }

    static boolean isBridgeEnabled(PackageManager packageManager, String packageName) {
        boolean isMessengerServiceEnabled = isComponentEnabled(packageManager, packageName, "com.zenvitec.buzzscreen.bridge.MessengerService");
        boolean isEventReceiverEnabled = isComponentEnabled(packageManager, packageName, "com.zenvitec.buzzscreen.bridge.EventReceiver");
        boolean isDataProviderEnabled = isComponentEnabled(packageManager, packageName, "com.zenvitec.buzzscreen.bridge.DataProvider");

        // All three components must be enabled; if any one is not, the result is false.
        return isMessengerServiceEnabled && isEventReceiverEnabled && isDataProviderEnabled;
    }

    private static boolean isComponentEnabled(PackageManager packageManager, String packageName, String className) {
        // Only the explicit ENABLED state counts. COMPONENT_ENABLED_STATE_DEFAULT, which a
        // component keeps until someone changes it, is treated as not enabled. A component that
        // does not exist makes this call throw IllegalArgumentException.
        return packageManager.getComponentEnabledSetting(new ComponentName(packageName, className))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }
}
