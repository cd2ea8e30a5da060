package com.lanlevio.freevideo.hdvideodownloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The browser's database. Bookmark ids are set by the caller (seconds since the epoch); history
 * and tab ids are assigned by SQLite, so history in id order is oldest first.
 */
public class PlacesDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "places.db";
    private static final int DATABASE_VERSION = 1;

    public PlacesDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bookmarks (id INTEGER, title TEXT, url TEXT)");
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY, title TEXT, url TEXT)");
        db.execSQL("CREATE TABLE tabs (id INTEGER PRIMARY KEY, url TEXT, title TEXT, currentTabIndex INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS bookmarks");
        db.execSQL("DROP TABLE IF EXISTS history");
        db.execSQL("DROP TABLE IF EXISTS tabs");
        onCreate(db);
    }
}
