/*
 * Maps a campaign's numeric landing-type code to how its landing is opened, and builds the Intent
 * that opens a click URL. get parses a string code, accepts decimal forms, and falls back to
 * DEFAULT_BROWSER. getVideoTypes and getWebTypes group the codes. buildIntent sends calendar event
 * URLs to an insert-event Intent and every other URL to a plain VIEW Intent; both start a new
 * task, and the result does not depend on which constant it is called on.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.zenvitec.buzzcore.utils.LogHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The way a campaign's landing is opened.
 */
public enum LandingType {
    /**
     * Opens the landing in the default browser.
     */
    DEFAULT_BROWSER(1),
    /**
     * Opens the landing in an overlay.
     */
    OVERLAY(2),
    /**
     * Opens the landing in an in-app browser.
     */
    IN_APP(3),
    /**
     * Opens the landing in a YouTube player.
     */
    YOUTUBE_PLAYER(10);

    static final String logTag = LandingType.class.getSimpleName();

    private int value;

    LandingType(int value) {
        this.value = value;
    }

    public static LandingType get(String value) {
        try {
            // Parsing as a double accepts forms like "3.0" or "3.7", which truncate to 3 (IN_APP).
            // Text such as "abc" throws and falls back to DEFAULT_BROWSER, and so does a number
            // with no matching code, such as 5.
            int intValue = (int) Double.parseDouble(value);
            for (LandingType type : LandingType.values()) {
                if (type.value == intValue) {
                    return type;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return DEFAULT_BROWSER;
    }

    /**
     * Both lists come from Arrays.asList, so they are fixed size and adding to them throws.
     */
    public static List<Integer> getVideoTypes() {
        return Arrays.asList(OVERLAY.value, YOUTUBE_PLAYER.value);
    }

    public static List<Integer> getWebTypes() {
        return Arrays.asList(DEFAULT_BROWSER.value, IN_APP.value);
    }

    public Intent buildIntent(String clickUrl) {
        // Matched by prefix, so any URL starting with the calendar events content URI, with or
        // without query parameters, takes the calendar path.
        if (clickUrl.startsWith("content://com.android.calendar/events")) {
            return buildCalendarIntent(clickUrl);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(clickUrl));
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        LogHelper.d(logTag, "intent : " + intent.toString());
        return intent;
    }

    private Intent buildCalendarIntent(String clickUrl) {
        Intent calendarIntent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        calendarIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri = Uri.parse(clickUrl);
            String extraBeginTime = uri.getQueryParameter("EXTRA_EVENT_BEGIN_TIME");
            String extraEndTime = uri.getQueryParameter("EXTRA_EVENT_END_TIME");
            String title = uri.getQueryParameter("TITLE");
            String location = uri.getQueryParameter("EVENT_LOCATION");
            String description = uri.getQueryParameter("DESCRIPTION");

            // Times must be year-month-day-hour-minute separated by dashes, then a space and a
            // time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm z", Locale.ENGLISH);
            Calendar begin = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            begin.setTime(dateFormat.parse(extraBeginTime));
            end.setTime(dateFormat.parse(extraEndTime));

            calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTimeInMillis());
            calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTimeInMillis());
            calendarIntent.putExtra(CalendarContract.Events.TITLE, title);
            calendarIntent.putExtra(CalendarContract.Events.DESCRIPTION, description);
            calendarIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        } catch (Exception e) {
            LogHelper.e(logTag, e);
        }
        return calendarIntent;
    }
}
