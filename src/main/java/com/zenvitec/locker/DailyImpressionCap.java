/*
 * Keeps a per-campaign impression count for the current local day, held in memory and mirrored as
 * (c_id, day) rows in the "daily_impression_log" table. The constructor takes today's day number
 * and replays only the rows stamped with it into the counts. incr and getImpressionCount both
 * first call resetIfDayChanged, so a day rollover is noticed on the next call rather than by a
 * timer. Each database method opens and closes its own ImpressionLogDbHelper, so no connection is
 * held between calls.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.LongSparseArray;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.TimeUtils;

import java.util.Locale;

/**
 * Counts impressions per campaign for the current local day, persisted in a local database.
 */
public class DailyImpressionCap {
    static final String logTag = DailyImpressionCap.class.getName();

    /**
     * Campaign id to today's count; an id that is absent counts as zero.
     */
    private LongSparseArray<Integer> impressionCounts = new LongSparseArray<Integer>();
    private Context context;
    /**
     * Day number from TimeUtils.getLocalToday; rows are stamped with it and matched by plain
     * equality.
     */
    private int today;

    DailyImpressionCap(Context context) {
        this.context = context;

        this.today = TimeUtils.getLocalToday();

        loadLogsFromDatabase();
    }

    private void loadLogsFromDatabase() {
        ImpressionLogDbHelper dbHelper = null;
        Cursor c = null;

        try {
            dbHelper = new ImpressionLogDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Column 0 is c_id and column 1 is day, which is the order the loop reads them in.
            c = db.rawQuery(String.format(Locale.US, "select c_id, day from %s", "daily_impression_log"), null);

            while (c.moveToNext()) {
                // Rows from other days are only logged here, not counted and not deleted.
                int day = c.getInt(1);
                // 날짜비교는 현지시간 기준 및 오늘 기준 일수로 비교
                if (day == today) {
                    // 오늘 Log의 경우, count에 포함.
                    incrementCount(c.getLong(0));
                } else {
                    LogHelper.d(logTag, String.format("[initImpressionArray] id:%d, day:%d", c.getLong(0), c.getInt(1)));
                }
            }
        } catch (Exception e) {
            // A failure part-way leaves the counts holding only the rows read so far, and
            // construction still finishes.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    private void incrementCount(long campaignId) {
        // The default of 0 makes a first impression store 1; two rows for id 7 dated today load as
        // a count of 2.
        impressionCounts.put(campaignId, impressionCounts.get(campaignId, 0) + 1);
    }

    public void incr(final long campaignId) {
        // Day changed
        resetIfDayChanged();

        // The reset runs before the increment, so the new impression is kept under the new day
        // instead of being wiped with the old counts.
        incrementCount(campaignId);
        // Stamps the row with this.today, which resetIfDayChanged has just brought up to date.
        insertLog(campaignId);
    }

    int getImpressionCount(final long campaignId) {
        // Day changed
        resetIfDayChanged();

        // Reading can still clear every count if the day changed since the last call.
        return impressionCounts.get(campaignId, 0);
    }

    void insertLog(final long campaignId) {
        ImpressionLogDbHelper dbHelper = null;
        SQLiteDatabase db = null;

        try {
            dbHelper = new ImpressionLogDbHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // Both values are numbers formatted with %d under Locale.US, so the statement
                // always gets ASCII digits.
                String sql = "INSERT INTO %s (c_id, day) VALUES (%d, %d);";
                sql = String.format(Locale.US,
                        sql,
                        "daily_impression_log",
                        campaignId,
                        today);
                LogHelper.v(logTag, "sql :" + sql);
                db.execSQL(sql);
                // endTransaction commits only if this line was reached; if execSQL throws, the
                // insert rolls back while the in-memory count has already been raised.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    private void removeLogsFromDatabase() {
        ImpressionLogDbHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new ImpressionLogDbHelper(context);
            db = dbHelper.getWritableDatabase();
            // A null where clause deletes every row, whatever its day.
            db.delete("daily_impression_log", null, null);
            LogHelper.d(logTag, "removeLogFromDatabase");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    /**
     * @return true if the day has not changed, false if it changed and the counts were reset
     */
    private boolean resetIfDayChanged() {
        int today = TimeUtils.getLocalToday();

        if (this.today != today) {
            LogHelper.d(logTag, "day changed");
            // When no counts are held, stored rows are left in place; the constructor ignores them
            // anyway because their day differs.
            if (this.impressionCounts.size() > 0) {
                this.removeLogsFromDatabase();
                this.impressionCounts.clear();
            }
            this.today = today;

            return false;
        }

        return true;
    }
}
