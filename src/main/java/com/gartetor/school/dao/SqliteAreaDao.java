/*
 * Maps AreaInfo to and from rows of the areas table for the generic SqliteDao base, which receives
 * the table name, the id from idOf, the column values from toValues and new objects from
 * fromCursor.
 */
package com.gartetor.school.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gartetor.school.document.AreaInfo;

public class SqliteAreaDao extends SqliteDao<AreaInfo> {

    private SqliteAreaDao(SchoolDbHelper helper) {
        super(helper, "areas");
    }

    public static SqliteAreaDao getInstance(Context context) {
        // Each call builds a new DAO, but all of them share the single helper from SchoolDbHelper.
        return new SqliteAreaDao(SchoolDbHelper.getInstance(context));
    }

    @Override
    protected int idOf(AreaInfo info) {
        return info.getId();
    }

    @Override
    protected ContentValues toValues(AreaInfo info) {
        // id is left out of these values and is supplied separately by idOf.
        ContentValues values = new ContentValues();
        values.put("logo", info.getLogo());
        values.put("name", info.getName());
        values.put("domain", info.getDomain());
        values.put("book_domain", info.getBookDomain());
        values.put("eng_domain", info.getEngDomain());
        values.put("jour_domain", info.getJourDomain());
        values.put("np_domain", info.getNpDomain());
        values.put("qw_domain", info.getQwDomain());
        values.put("wap_domain", info.getWapDomain());
        return values;
    }

    @Override
    protected AreaInfo fromCursor(Cursor c) {
        // Every column, id included, must be in the cursor, because getColumnIndexOrThrow throws
        // IllegalArgumentException for a missing one; the arguments must follow the AreaInfo
        // constructor's order.
        return new AreaInfo(c.getInt(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("logo")),
                c.getString(c.getColumnIndexOrThrow("name")), c.getString(c.getColumnIndexOrThrow("domain")),
                c.getString(c.getColumnIndexOrThrow("book_domain")), c.getString(c.getColumnIndexOrThrow("eng_domain")),
                c.getString(c.getColumnIndexOrThrow("jour_domain")), c.getString(c.getColumnIndexOrThrow("np_domain")),
                c.getString(c.getColumnIndexOrThrow("qw_domain")), c.getString(c.getColumnIndexOrThrow("wap_domain")));
    }
}
