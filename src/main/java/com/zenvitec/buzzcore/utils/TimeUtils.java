/*
 * Time helpers for display and day bucketing: epoch seconds as an int, a local day number, a
 * locale-aware short date and compact relative-duration labels. getLocalToday builds on
 * getCurrentTimestamp; the other methods read the clock or the locale directly and keep no state.
 */
package com.zenvitec.buzzcore.utils;

import android.os.Build;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    public static int getCurrentTimestamp() {
        // Milliseconds are divided down to whole seconds before the value is narrowed to int.
        return (int)(System.currentTimeMillis() / 1000);
    }

    public static int getLocalToday() {
        // Shifts UTC seconds by the zone's raw offset, which leaves out daylight saving, then
        // integer-divides by 86400 to get a day index. With a +9 hour offset, 1000000000 becomes
        // 1000032400, which is day 11574.
        return (getCurrentTimestamp() + TimeZone.getDefault().getRawOffset() / 1000) / (24 * 60 * 60);
    }

    public static String getFormattedDate(Date targetDate) {

        String pattern;

        // getBestDateTimePattern, available from API 18, reorders the "E d MMM" skeleton to suit
        // the locale; older versions use the fixed patterns below.
        if (Build.VERSION.SDK_INT >= 18)
            pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "E d MMM");
        else {

            Locale defaultLocale = Locale.getDefault();

            // Locale.equals needs both language and country to match, so a Korean locale with a
            // different country gets the default pattern.
            if (defaultLocale.equals(Locale.KOREA))                     // Korean
                pattern = "MMM d일 EEEE";
            else if (defaultLocale.equals(Locale.JAPAN))                // Japanese
                pattern = "MMM d日 EEEE";
            else if (defaultLocale.equals(Locale.US))                   // English (US)
                pattern = "E, MMM d";
            else                                                        // all other locales
                pattern = "E, d MMM";


        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());

        return simpleDateFormat.format(targetDate);
    }

    public static String getTimeIntervalFromNow(long time) {
        final long ONE_MINUTE = 60;
        final long ONE_HOUR = 60 * ONE_MINUTE;
        final long ONE_DAY = 24 * ONE_HOUR;
        final long ONE_WEEK = ONE_DAY * 7;

        long now = System.currentTimeMillis();
        // time is in epoch milliseconds and diff is in whole seconds. A time in the future gives a
        // negative diff, which reports "now".
        long diff = (now - time) / 1000;
        if(diff < ONE_MINUTE) {
            return "now";
        }else if(diff < ONE_HOUR) {
            return String.valueOf(diff / ONE_MINUTE) + "m";
        }else if(diff < ONE_DAY) {
            return String.valueOf(diff / ONE_HOUR) + "h";
        }else if(diff < ONE_WEEK) {
            return String.valueOf(diff / ONE_DAY) + "d";
        }

        // Anything a week or older is shown in whole weeks; for example, 20 days is "2w".
        return String.valueOf(diff / ONE_WEEK) + "w";
    }

    public static String getTimeIntervalFromSec(int totalSeconds) {
        final int ONE_MINUTE = 60;
        final int ONE_HOUR = 60 * ONE_MINUTE;
        final int ONE_DAY = 24 * ONE_HOUR;
        final int ONE_WEEK = ONE_DAY * 7;

        String timeInterval;
        // Each longer bucket shows two units by truncating to the smaller unit first. For example,
        // 3725 seconds is 62 minutes, shown as "1h 2m", and 90000 seconds is 25 hours, shown as
        // "1d 1h". Negative input falls into this first branch.
        if(totalSeconds < ONE_MINUTE) {
            timeInterval = "less than 1 min";
        } else if (totalSeconds < ONE_HOUR) {
            timeInterval = String.valueOf(totalSeconds / ONE_MINUTE) + "m";
        } else if(totalSeconds < ONE_DAY) {
            int minute = totalSeconds / ONE_MINUTE;
            timeInterval = String.valueOf(minute / 60) + "h " + String.valueOf(minute % 60) + "m"; // hour minute
        } else if(totalSeconds < ONE_WEEK) {
            int hour = totalSeconds / ONE_HOUR;
            timeInterval = String.valueOf(hour / 24) + "d " + String.valueOf(hour % 24) + "h"; // day hour
        } else {
            int day = totalSeconds / ONE_DAY;
            // 700000 seconds truncates to 8 days, giving "1w 1d".
            timeInterval = String.valueOf(day / 7) + "w " + String.valueOf(day % 7) + "d"; // weeks and day
        }

        return timeInterval;
    }
}
