package com.zenvitec.locker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.LongSparseArray;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Counts impressions per id and keeps them in the impression log database.
 */
public class TotalImpressionCap {
    /**
     * Holds counts in memory and in the impression_log table; the two are kept in step only
     * through incr.
     */
    static final String TAG = TotalImpressionCap.class.getName();
    Context context;
    LongSparseArray<Integer> impressionCounts;
    ArrayList<Long> pendingIds = new ArrayList<Long>();

    /**
     * Loads the stored impression counts.
     * @param context
     */
    TotalImpressionCap(Context context) {
        this.context = context;
        loadImpressionCounts();
    }


    /**
     * Reads all rows of the impression log into
     * {@link com.zenvitec.locker.TotalImpressionCap#impressionCounts}.
     */
    private void loadImpressionCounts() {
        impressionCounts = new LongSparseArray<>();
        Cursor c = null;
        ImpressionLogDbHelper dbHelper = null;
        try {
            dbHelper = new ImpressionLogDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Any failure here leaves impressionCounts empty or only partly filled, and every
            // count then reads as zero.
            c = db.rawQuery(String.format(Locale.US, "select c_id, imp from %s", "impression_log"), null);
            while (c.moveToNext()) {
                // The id column is read with getInt, so a stored id outside the int range comes
                // back truncated.
                long id = c.getInt(0);
                int imp = c.getInt(1);
                impressionCounts.put(id, imp);
            }
        } catch (Exception e) {
            // XXX: errors should be handled in some other ways.
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (dbHelper != null) dbHelper.close();
        }
    }

    /**
     * Returns the stored impression count for the id and, if it is positive,
     * adds the id to pendingIds so its access time is updated later.
     * @param id
     * @return
     */
    int getImpressionCountAndTrack(long id) {
        // An id with no stored row gives 0 and is not queued, so only ids that already have a log
        // row get their access time refreshed.
        int count = impressionCounts.get(id, 0);
        if (count > 0) {
            // The same id can be queued more than once; each copy just runs one more identical
            // UPDATE when flushed.
            pendingIds.add(id);
        }

        return count;
    }

    /**
     * Updates the access time of all pending ids in the impression log.
     */
    void flushPendingUpdates() {
        if ( pendingIds.isEmpty() ) {
            return;
        }

        ImpressionLogDbHelper dbHelper = null;
        try {
            dbHelper = new ImpressionLogDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // All pending rows get the same timestamp, taken once before the loop.
            int currentTimestamp = TimeUtils.getCurrentTimestamp();
            try {
                for (Long id : pendingIds) {
                    db.execSQL(String.format(Locale.US, "UPDATE %s SET acc_at = %d WHERE c_id = %d", "impression_log", currentTimestamp, id));
                }
                db.setTransactionSuccessful();
                // The queue is cleared only after every UPDATE succeeded, so a failed flush keeps
                // the ids for the next call.
                pendingIds.clear();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            // XXX: errors should be handled in some other ways.
            e.printStackTrace();
        } finally {
            if (dbHelper != null) dbHelper.close();
        }
    }

    /**
     * Increments the impression count of the id in memory and in the database.
     * @param id
     */
    public void incr(long id) {
        int count = impressionCounts.get(id, 0);
        // The memory count is raised even if the insert below fails, so the two can drift apart
        // until the next load.
        impressionCounts.put(id, count + 1);
        insertImpressionLog(id);
    }

    void insertImpressionLog(long id) {
        ImpressionLogDbHelper dbHelper = null;
        try {
            dbHelper = new ImpressionLogDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                int currentTimestamp = TimeUtils.getCurrentTimestamp();
                // INSERT OR REPLACE rewrites the whole row; the subquery carries the old imp
                // forward plus one, or starts at 1 for a new id, and resets acc_at.
                String sql = String.format(
                        Locale.US,
                        "INSERT OR REPLACE INTO %s (c_id, imp, acc_at) VALUES (%d, COALESCE((SELECT imp + 1 FROM %s WHERE c_id = %d), 1), %d);",
                        "impression_log",
                        id,
                        "impression_log",
                        id, currentTimestamp
                );

                LogHelper.v(TAG, "sql :" + sql);
                db.execSQL(sql);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) dbHelper.close();
        }
    }

    /**
     * Deletes log entries whose access time is older than seven days (604800 seconds).
     */
    void deleteExpiredLogs() {
        ImpressionLogDbHelper dbHelper = null;
        try {
            dbHelper = new ImpressionLogDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // 604800 is 7 × 24 × 3600 seconds; with a timestamp of 1000000 the threshold is
            // 395200.
            int threshold = TimeUtils.getCurrentTimestamp() - 604800;
            // Rows whose access time was never refreshed expire seven days after their last
            // insert, whatever their count.
            db.execSQL(String.format(Locale.US, "DELETE FROM %s where acc_at < %d", "impression_log", threshold));
        } catch (Exception e) {
            // XXX: errors should be handled in some other ways.
            e.printStackTrace();
        } finally {
            if (dbHelper != null) dbHelper.close();
        }
    }
}
