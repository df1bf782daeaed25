/*
 * Opens schools.db at version 1 and creates its schools and areas tables when the file is first
 * created. getInstance keeps one helper for the application context, so every DAO built from it
 * shares one open database.
 */
package com.gartetor.school.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database of schools and areas.
 */
public class SchoolDbHelper extends SQLiteOpenHelper {

    private static SchoolDbHelper instance;
    private final Context appContext;

    private SchoolDbHelper(Context appContext) {
        super(appContext, "schools.db", null, 1);
        this.appContext = appContext;
    }

    public static synchronized SchoolDbHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The helper is tied to the application context, so any activity or service context gives
        // the same helper, and only a different application context makes a new one.
        if (instance == null || instance.appContext != appContext) {
            instance = new SchoolDbHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These columns must match what the DAOs read and write, for example SqliteAreaDao for
        // areas.
        db.execSQL("CREATE TABLE schools (id INTEGER PRIMARY KEY, name TEXT, logo TEXT, opac_url TEXT,"
                + " domain TEXT, area_id INTEGER, type INTEGER, pinyin TEXT, address TEXT, phone TEXT,"
                + " description TEXT)");
        db.execSQL("CREATE TABLE areas (id INTEGER PRIMARY KEY, logo TEXT, name TEXT, domain TEXT,"
                + " book_domain TEXT, eng_domain TEXT, jour_domain TEXT, np_domain TEXT, qw_domain TEXT,"
                + " wap_domain TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
