/*
 * Base of the id-keyed data access: a subclass names the table and gives three mappings (id of an
 * object, object to row values, cursor row to object), and get, exist, insertOrUpdate and update
 * build their queries on the id column from these. The database is asked of the helper on every
 * call, and nothing else is kept between calls.
 */
package com.gartetor.school.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Records of one table of the school database, keyed by their id column.
 */
public abstract class SqliteDao<T> {

    private final SchoolDbHelper helper;
    private final String table;

    protected SqliteDao(SchoolDbHelper helper, String table) {
        this.helper = helper;
        this.table = table;
    }

    protected abstract int idOf(T info);

    protected abstract ContentValues toValues(T info);

    protected abstract T fromCursor(Cursor cursor);

    /**
     * Goes through get, so a whole row is read and mapped only to test that it is there.
     */
    public boolean exist(int id) {
        return get(id) != null;
    }

    /**
     * The first row whose id matches is mapped by fromCursor, or null is returned when there is
     * none; try-with-resources closes the cursor even if fromCursor throws.
     */
    public T get(int id) {
        try (Cursor cursor = helper.getReadableDatabase().query(table, null, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        }
    }

    public void insertOrUpdate(T info) {
        ContentValues values = toValues(info);
        // The id is put in explicitly so that CONFLICT_REPLACE hits the same key: a row with that
        // id is replaced instead of the insert failing.
        values.put("id", idOf(info));
        helper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Writes only into a row that already has this id; when none matches, nothing is written,
     * unlike insertOrUpdate.
     */
    public void update(T info) {
        helper.getWritableDatabase().update(table, toValues(info), "id = ?",
                new String[]{String.valueOf(idOf(info))});
    }
}
