package com.zenvitec.buzzcore.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import java.util.List;

public class AppUtils {

    /**
     * A debuggable build counts as a test app.
     */
    public static boolean isTestApp(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Returns null when the key is absent from the application's meta-data.
     */
    public static String getMetaDataStringFromManifest(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            Object value = metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static int getApplicationIconId(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static String getApplicationLabel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? null : label.toString();
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info.labelRes != 0) {
            return context.getString(info.labelRes);
        }
        return getApplicationLabel(context);
    }

    /**
     * The name of the process this code runs in, or null when it cannot be found.
     */
    public static String getProcessNameOrNull(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null) {
                return name;
            }
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * Like getProcessNameOrNull, falling back to the application's default process name.
     */
    public static String getProcessName(Context context) {
        String name = getProcessNameOrNull(context);
        return name != null ? name : context.getApplicationInfo().processName;
    }
}
