/*
 * Watches system package broadcasts and passes those about one given package to a listener as
 * removal, data clearing or disabling. Each call to registerPackageReceiver registers a new
 * receiver on the context it is given, and the listener decides what each event means.
 */
package com.zenvitec.buzzscreen.extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.zenvitec.buzzcore.utils.LogHelper;

class PackageReceiverRegistry {

    /**
     * The tag is the fully qualified class name.
     */
    static final String logTag = PackageReceiverRegistry.class.getName();

    interface PackageEventListener {
        void onPackageRemoved();
        void onDataCleared();
        void onPackageDisabled();
    }

    static void registerPackageReceiver(final Context context, final String packageName, final PackageEventListener listener) {
        BroadcastReceiver packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(intent.getAction())) {
                    // Package broadcasts carry a package: URI whose scheme-specific part is the
                    // package name, so this compares it with the watched package.
                    if (intent.getData().getSchemeSpecificPart().equals(packageName)) {
                        listener.onPackageRemoved();
                    }
                } else if (Intent.ACTION_PACKAGE_DATA_CLEARED.equals(intent.getAction())) {
                    if (intent.getData().getSchemeSpecificPart().equals(packageName)) {
                        listener.onDataCleared();
                    }
                } else if (Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())) {
                    if (intent.getData().getSchemeSpecificPart().equals(packageName)) {
                        try {
                            if (!context.getPackageManager().getApplicationInfo(packageName, 0).enabled) {
                                listener.onPackageDisabled();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            LogHelper.d(logTag, "Unable to find package name.");
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // These broadcasts carry package data URIs, so the filter must name the package scheme or
        // it matches none of them.
        filter.addDataScheme("package");
        // The receiver is registered on the context passed in. Inside onReceive, the context
        // parameter shadows it and is the one used for the PackageManager lookup.
        context.registerReceiver(packageReceiver, filter);
    }
}
