/*
 * Wraps android.util.Log and writes only when ENABLE is set or the debug.buzzscreen log property
 * allows DEBUG. When the property allows it, each tag is also prefixed with the package name.
 */
package com.zenvitec.buzzscreen.bridge;

import android.text.TextUtils;
import android.util.Log;

public class LogHelper {
	public static boolean ENABLE;
	private static String packageName = "" ;

	public static void setEnable(final boolean enable) {
		ENABLE = enable;
	}

	public static void setPackageName(final String packageName) {
		// Only the first non-empty name is kept, and later calls change nothing.
		if (TextUtils.isEmpty(LogHelper.packageName))
			LogHelper.packageName = packageName ;
	}

	private static boolean isDebugEnabled() {
		boolean isLoggable = false;

		try {
			// The property is checked on every log call, so it can be switched while the app runs.
			isLoggable = Log.isLoggable("debug.buzzscreen", Log.DEBUG);
		} catch (IllegalArgumentException ignorable) { }

		return isLoggable;
	}

	public static void v(final String tag, final String msg) {
		writeLog(Log.VERBOSE, tag, msg);
	}

	public static void d(final String tag, final String msg) {
		writeLog(Log.DEBUG, tag, msg);
	}

	public static void i(final String tag, final String msg) {
		writeLog(Log.INFO, tag, msg);
	}

	public static void w(final String tag, final String msg) {
		writeLog(Log.WARN, tag, msg);
	}

	public static void e(final String tag, final String msg) {
		writeLog(Log.ERROR, tag, msg);
	}

	private static void writeLog(final int level, final String orig_tag, final String msg) {
		final boolean isDebugEnabled = isDebugEnabled() ;
		if (!ENABLE && !isDebugEnabled) return;

		String tag = orig_tag;

		if (isDebugEnabled) {
			// Example: package "com.a" and tag "X" give the tag "(com.a) X".
			tag = "(" + packageName + ") " + tag; // tag for debugging
		}
		
		// A level other than these five writes nothing.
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
		}
	}
}
