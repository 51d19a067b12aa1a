/*
 * Wraps the reading-list table with insert, lookup and delete calls. Each of these calls uses the
 * database field, which only open() sets, and close releases it through the helper.
 */
package com.dramelia.map.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// To use this class, call open() and then, when finished, call close().
public class ReadingListStore {

    private final Context context;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public ReadingListStore(Context c) {
        context = c;
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert; DownloadTask relies on that -1.
     */
    public long addEntry(String fileName, String fileLocation, String url) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseHelper.FILE_NAME, fileName);
        contentValue.put(DatabaseHelper.FILE_LOCATION, fileLocation);
        contentValue.put(DatabaseHelper.FILE_URL, url);
        return database.insert(DatabaseHelper.TABLE_NAME, null, contentValue);
    }

    /**
     * The name is passed as a bound parameter, not spliced into the SQL; the caller must close the
     * returned cursor.
     */
    public Cursor findByName(String name) {
        String sql = "select * from " + DatabaseHelper.TABLE_NAME + " where " + DatabaseHelper.FILE_NAME + " = ?";
        return database.rawQuery(sql, new String[]{String.valueOf(name)});
    }

    public ReadingListStore open() {
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public Cursor findByUrl(String url) {
        String sql = "select * from " + DatabaseHelper.TABLE_NAME + " where " + DatabaseHelper.FILE_URL + " = ?";
        return database.rawQuery(sql, new String[]{String.valueOf(url)});
    }

    public void close() {
        dbHelper.close();
    }

    public Cursor queryAll() {
        String sql = "select * from " + DatabaseHelper.TABLE_NAME;
        return database.rawQuery(sql, null);
    }

    /**
     * Deletes every row with that name and returns true if at least one row matched.
     */
    public boolean deleteByName(String name) {
        return database.delete(DatabaseHelper.TABLE_NAME, DatabaseHelper.FILE_NAME + "=?", new String[]{String.valueOf(name)}) > 0;
    }

    public boolean deleteAll() {
        return database.delete(DatabaseHelper.TABLE_NAME, null, null) > 0;
    }
}
