/*
 * Opens the app's SQLite file through the platform helper; both creation and upgrade leave the
 * database empty.
 */
package com.talrilia.i4season.logicrelated.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database helper. No table is defined yet.
 */
public class WdOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "wd.db";
    /**
     * The platform helper calls onUpgrade when the file on disk was created with a lower version
     * than this one.
     */
    private static final int DB_VERSION = 1;

    public WdOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
