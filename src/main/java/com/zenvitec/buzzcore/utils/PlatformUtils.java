package com.zenvitec.buzzcore.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class PlatformUtils {

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service != null && className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static Intent makeBrowserIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return intent;
    }

    public static List<String> getAllBrowserPackageNames(Context context) {
        List<String> packageNames = new ArrayList<>();
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(makeBrowserIntent(), 0);
        if (infos != null) {
            for (ResolveInfo info : infos) {
                String packageName = info.activityInfo.packageName;
                if (!packageNames.contains(packageName)) {
                    packageNames.add(packageName);
                }
            }
        }
        return packageNames;
    }

    /**
     * Returns "" when no browser is set as default (no match, or only the chooser resolves); the
     * value goes into request parameters, which cannot hold null.
     */
    public static String getDefaultBrowserPackageName(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(makeBrowserIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) {
            return "";
        }
        String packageName = info.activityInfo.packageName;
        if ("android".equals(packageName)) {
            return "";
        }
        return packageName;
    }

    public static boolean isInBatteryOptimizations(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean isBackgroundRestricted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && activityManager.isBackgroundRestricted();
    }

    /**
     * Comma-separated package names of the installed non-system apps.
     */
    public static String makeInstalledAppsString(Context context) {
        List<String> packageNames = new ArrayList<>();
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        if (apps != null) {
            for (ApplicationInfo app : apps) {
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    packageNames.add(app.packageName);
                }
            }
        }
        return TextUtils.join(",", packageNames);
    }

    public static void setStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
