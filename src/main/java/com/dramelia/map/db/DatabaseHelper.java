/*
 * Creates and versions the SQLite file holding one reading-list table whose rows hold a file name,
 * a file location and a URL, each keyed by an autoincrement _id.
 */
package com.dramelia.map.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dramelia.map.util.AppUtils;

class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "TblOfflineReadingList";
    public static final String DATABASE_NAME = "Map.db";

    public static final String FILE_NAME = "fileName";
    public static final String FILE_LOCATION = "fileLocation";
    public static final String FILE_URL = "fileUrl";

    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME +
                    " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    FILE_NAME + " TEXT, " +
                    FILE_LOCATION + " TEXT, " +
                    FILE_URL + " TEXT);";

    /**
     * Raising this value makes onUpgrade run, which drops and recreates the table.
     */
    private static final int DATABASE_VERSION = 1;

    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppUtils.logDebug("MAP_DB Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
