package com.zenvitec.buzzcore.utils;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Locale;
import java.util.Random;

public class DeviceUtils {

    /**
     * getName() returns the short label reported for the connection, such as "wifi" or "3G".
     */
    public enum NetworkType {
        NETWORK_TYPE_WIFI("wifi"), NETWORK_TYPE_2G("2G"), NETWORK_TYPE_3G("3G"), NETWORK_TYPE_4G("4G");

        private final String name;

        private NetworkType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static void simulateClickEvent(final View view) {
        long downTime = SystemClock.uptimeMillis();
        // Both events share downTime, so the view sees a single gesture. The up event's time is
        // later by the delay.
        dispatchSimulatedTouch(view, MotionEvent.ACTION_DOWN, downTime, 0);

        // Release after a random 20 to 49 ms delay, like a real tap.
        Random random = new Random();
        // nextInt(30) gives 0 to 29, so the delay is 20 to 49 ms.
        final int simulatedFingerLiftDelay = 20 + random.nextInt(30);

        dispatchSimulatedTouch(view, MotionEvent.ACTION_UP, downTime, simulatedFingerLiftDelay);
    }

    static void dispatchSimulatedTouch(View view, int touchEventAction, long downTime, int delay) {
        // Integer division happens before the widening to float, so the centre of an odd width is
        // rounded down, for example 101 gives 50.
        float x = view.getWidth() / 2;
        float y = view.getHeight() / 2;
        int metaState = 0;

        long eventTime = downTime + delay;

        // The event is built with eventTime, not dispatched after a real wait. Both events are
        // sent at once.
        MotionEvent me = MotionEvent.obtain(downTime, eventTime, touchEventAction, x, y, metaState);
        view.dispatchTouchEvent(me);
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * Return Mobile Country Code and Mobile Network Code.
     *
     * @param context
     * @return MCC/MNC
     */
    public static String getMccMnc(final Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = telephonyManager.getSimOperator();

        // When the SIM operator is blank, the network operator is used instead. The result can
        // still be empty.
        if (StringUtils.isBlank(carrier)) {
            carrier = telephonyManager.getNetworkOperator();
        }

        return carrier;
    }

    /**
     * Return mobile carrier.
     *
     * @param context
     * @return Mobile carrier
     */
    public static String getCarrier(final Context context) {
        String carrier;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        carrier = telephonyManager.getNetworkOperatorName();
        // An empty operator name is reported as "Unknown".
        if (carrier.compareTo("") == 0) {
            carrier = "Unknown";
        }

        return carrier;
    }

    public static String getSerial(Context context) {
        String serialNumber;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                serialNumber = android.os.Build.getSerial();
            } else {
                serialNumber = android.os.Build.SERIAL;
            }
        } catch (Throwable e) {
            serialNumber = "UNKNOWN";
        }

        return serialNumber;
    }

    public static String getDefaultUserAgent(final Context context) {
        String serialNumber = getSerial(context);

        // The serial takes the place of the build ID in this string.
        final String ua = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Locale.getDefault().toString()
                            + "; " + Build.MODEL + " Build/" + serialNumber + ") AppleWebKit/535.30 (KHTML, like Gecko) "
                            + "Chrome/18.0.1025.133 Mobile Safari/535.19";
        return ua;
    }

    public static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return (activeNetwork != null) && activeNetwork.isConnected();
    }

    public static NetworkType getNetworkType(final Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork == null || !activeNetwork.isConnected()) {
            // Null means there is no connected network, the same as an unknown mobile type.
            return null;
        }

        // Wi-Fi is checked first, so the telephony type is read only on non-Wi-Fi connections.
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_TYPE_WIFI;
        }

        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NetworkType.NETWORK_TYPE_3G; // 3G
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_TYPE_2G; // 2G
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_TYPE_4G; // 4G
        }

        // Mobile types not listed above, including ones newer than LTE, return null.
        return null;
    }

    public static String getNetworkTypeName(final Context context) {
        final NetworkType networkType = getNetworkType(context);

        if (networkType == null) {
            // Unknown or disconnected networks map to an empty string, never null.
            return "";
        }

        return networkType.getName();
    }

    public static void setPhoneStateListener(Context context, PhoneStateListener phoneStateListener, int events) throws RuntimeException{
        // The application context is used so that the TelephonyManager does not hold a short-lived
        // context.
        context = context.getApplicationContext();

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, events);
    }

    /**
     * Return maximum memory minus currently allocated memory.
     *
     * @return Maximum Memory - Total Memory(in bytes)
     */
    public static long getRemainMemory() {
        Runtime runtime = Runtime.getRuntime();
        // This counts heap the VM has not reserved yet. It ignores free space inside the heap
        // already taken.
        return (runtime.maxMemory() - runtime.totalMemory());
    }

    /**
     * Return device security.
     *
     * @param context
     * @return is device security
     */
    @SuppressLint("NewApi")
    public static boolean isDeviceSecure(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return km.isDeviceSecure();
        } else {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return km.isKeyguardSecure();
        }
    }

    /**
     * Return device locked
     *
     * @param context
     * @return is device locked
     */
    public static boolean isLocked(Context context) {
        // From API 28, isKeyguardLocked replaces the deprecated restricted-input check.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return keyguardManager.isKeyguardLocked();
        } else {
            @SuppressWarnings("deprecation") final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return keyguardManager.inKeyguardRestrictedInputMode();
        }
    }

    /**
     * Return device screen on
     *
     * @param context
     * @return whether the screen is on
     */
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return isScreenOn(pm);
    }

    public static boolean isScreenOn(PowerManager pm) {
        // Before KitKat Watch, only isScreenOn exists. Later, isInteractive takes its place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isInteractive();
        } else {
            return pm.isScreenOn();
        }
    }

    /**
     * Returns Screen Size.
     *
     * @param context
     * @return Screen Size
     */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // Before HONEYCOMB_MR2, the deprecated getWidth/getHeight are the only way to read the
        // size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        } else {
            display.getSize(size);
        }

        return size;
    }

    /**
     * Returns Real Screen Size.
     * Since android 17, can get the real screen(device) size
     *
     * @param context
     * @return Screen Size
     */
    public static Point getRealScreenSize(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // Before API 17, this falls back to the usable size, so it can be smaller than the
        // physical screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }  else {
            display.getRealSize(size);
        }

        return size;
    }

    /**
     * Returns Screen Size on portrait mode
     *
     * @param context
     * @return Screen Size on portrait mode
     */
    public static Point getPortraitScreenSize(Context context) {
        Point size = getScreenSize(context);

        // If the orientation is landscape mode, width and height should be swapped
        if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && (size.x > size.y)) {
            size.set(size.y, size.x);
        }

        return size;
    }

    /**
     * Returns Real Screen Size on portrait mode
     *
     * @param context
     * @return Screen Size on portrait mode
     */
    public static Point getRealPortraitScreenSize(Context context) {
        Point size = getRealScreenSize(context);

        // If the orientation is landscape mode, width and height should be swapped
        if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && (size.x > size.y)) {
            size.set(size.y, size.x);
        }

        return size;
    }

    /**
     * Returns whether the device has a soft navigation bar
     *
     * @param context
     * @return whether a soft navigation bar is present
     */
    public static boolean hasSoftNavigationBar(Context context) {
        boolean hasSoftwareKeys;

        // An id of 0 means the platform has no such resource, so hardware keys are checked
        // instead.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");

        // First, check resource
        if (id > 0) {
            hasSoftwareKeys = context.getResources().getBoolean(id);
        } else {
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

            // Without hardware back or home keys, navigation is on screen
            if (!hasBackKey || !hasHomeKey) {
                hasSoftwareKeys = true;
            } else {
                hasSoftwareKeys = false;
            }
        }

        return hasSoftwareKeys;
    }
}
