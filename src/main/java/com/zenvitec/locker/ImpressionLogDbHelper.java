package com.zenvitec.locker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind TotalImpressionCap (impression_log) and DailyImpressionCap
 * (daily_impression_log).
 */
class ImpressionLogDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "buzz_impression_log.db";
    private static final int DATABASE_VERSION = 1;

    ImpressionLogDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS impression_log (c_id INTEGER PRIMARY KEY, imp INTEGER, acc_at INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS daily_impression_log (c_id INTEGER, day INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS impression_log");
        db.execSQL("DROP TABLE IF EXISTS daily_impression_log");
        onCreate(db);
    }
}
