/*
 * Maps SchoolInfo objects to rows of the schools table for the generic id-keyed operations of
 * SqliteDao. toValues writes every field but the id, which the base class adds on insert, and
 * fromCursor reads the same column names back, so the two must change together when a column is
 * added.
 */
package com.gartetor.school.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gartetor.school.document.SchoolInfo;

public class SqliteSchoolsDao extends SqliteDao<SchoolInfo> {

    private SqliteSchoolsDao(SchoolDbHelper helper) {
        super(helper, "schools");
    }

    /**
     * Each call builds a new DAO object; only the helper comes from SchoolDbHelper.getInstance,
     * and the DAO keeps no state of its own.
     */
    public static SqliteSchoolsDao getInstance(Context context) {
        return new SqliteSchoolsDao(SchoolDbHelper.getInstance(context));
    }

    @Override
    protected int idOf(SchoolInfo info) {
        return info.getId();
    }

    @Override
    protected ContentValues toValues(SchoolInfo info) {
        // The id column is left out, so update never rewrites the key; insertOrUpdate adds it
        // separately.
        ContentValues values = new ContentValues();
        values.put("name", info.getName());
        values.put("logo", info.getLogo());
        values.put("opac_url", info.getOpacUrl());
        values.put("domain", info.getDomain());
        values.put("area_id", info.getAreaId());
        values.put("type", info.getType());
        values.put("pinyin", info.getPinyin());
        values.put("address", info.getAddress());
        values.put("phone", info.getPhone());
        values.put("description", info.getDescription());
        return values;
    }

    @Override
    protected SchoolInfo fromCursor(Cursor c) {
        // Columns are found by name, so their order in the table does not matter;
        // getColumnIndexOrThrow throws IllegalArgumentException when one is missing. The values
        // must be passed in the order of the SchoolInfo constructor.
        return new SchoolInfo(c.getInt(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("name")),
                c.getString(c.getColumnIndexOrThrow("logo")), c.getString(c.getColumnIndexOrThrow("opac_url")),
                c.getString(c.getColumnIndexOrThrow("domain")), c.getInt(c.getColumnIndexOrThrow("area_id")),
                c.getInt(c.getColumnIndexOrThrow("type")), c.getString(c.getColumnIndexOrThrow("pinyin")),
                c.getString(c.getColumnIndexOrThrow("address")), c.getString(c.getColumnIndexOrThrow("phone")),
                c.getString(c.getColumnIndexOrThrow("description")));
    }
}
