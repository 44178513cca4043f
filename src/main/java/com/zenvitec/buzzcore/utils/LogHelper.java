package com.zenvitec.buzzcore.utils;

import android.util.Log;

import com.zenvitec.locker.BuzzLocker;

/**
 * Log helper for printing logs only with the flag turned on.
 */
public class LogHelper {

	/**
	 * Set via setEnable. Debug logs can also be enabled by executing the following
	 * command in command line (command prompt in Windows).
	 *
	 * adb shell setprop log.tag.debug.buzzscreen DEBUG
	 *
	 */
	private static boolean enabled = false;
	/**
	 * The package name is prepended to tags only when the system log property enables debug
	 * output.
	 */
	private static String packageName = "";

	public static void setEnable(boolean enable) {
		enabled = enable;
	}

	public static void setPackageName(String pkgName) {
		packageName = pkgName;
	}

	public static boolean isEnabled() {
		// Logging is on if either the flag or the system property "debug.buzzscreen" at DEBUG is
		// set.
		return enabled || isDebugLoggable();
	}

	private static boolean isDebugLoggable() {
		try {
			return Log.isLoggable("debug.buzzscreen", Log.DEBUG);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public static void v(String tag, String msg) {
		logMessage(Log.VERBOSE, tag, msg);
	}

	public static void d(String tag, String msg) {
		logMessage(Log.DEBUG, tag, msg);
	}

	public static void i(String tag, String msg) {
		logMessage(Log.INFO, tag, msg);
	}

	public static void w(String tag, String msg) {
		logMessage(Log.WARN, tag, msg);
	}

	public static void w(String tag, Throwable tr) {
		w(tag, "", tr);
	}

	public static void w(String tag, String msg, Throwable tr) {
		// Unlike the other levels, overloads that take a Throwable check only the flag and ignore
		// the system property.
		if (enabled) {
			if (tr == null) {
				// A null Throwable is noted in the text rather than passed to Log.
				String exceptionText = msg + "\nException: Throwable instance is null";
				Log.w(tag, exceptionText);
			} else {
				Log.w(tag, msg, tr);
			}
		}
	}

	public static void e(String tag, String msg) {
		logMessage(Log.ERROR, tag, msg);
	}

	private static void logMessage(int level, String tag, String msg) {
		boolean isDebugLoggable = isDebugLoggable();
		// The property is read once per call and used both for the gate and for the tag prefix.
		if (!enabled && !isDebugLoggable) {
			return;
		}
		if (isDebugLoggable) {
			tag = "(" + packageName + ") " + tag;
		}
		switch (level) {
		case Log.VERBOSE:
			Log.v(tag, msg);
			break;
		case Log.DEBUG:
			Log.d(tag, msg);
			break;
		case Log.INFO:
			Log.i(tag, msg);
			break;
		case Log.WARN:
			Log.w(tag, msg);
			break;
		case Log.ERROR:
			Log.e(tag, msg);
			break;
		default:
			break;
		}
	}

	public static void e(String tag, Throwable tr) {
		e(tag, "", tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (enabled) {
			if (tr == null) {
				String exceptionText = msg + "\nException: Throwable instance is null";
				Log.e(tag, exceptionText);
			} else {
				Log.e(tag, msg, tr);
			}
			// Error logs are also forwarded to BuzzLocker, and only while the flag is set.
			BuzzLocker.getInstance().handleErrorLog(tag, msg, tr);
		}
	}
}
