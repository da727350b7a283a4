// Stand-in for the device's calendar provider, on SQLite.
package com.android.providers.calendar;

import android.content.*;
import android.database.*;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CalendarProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name, account_type, name, calendar_displayName,"
                + " calendar_color INTEGER, calendar_access_level INTEGER, ownerAccount, visible INTEGER, sync_events INTEGER)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title, description, eventLocation,"
                + " dtstart INTEGER, dtend INTEGER, allDay INTEGER, eventTimezone)");
        return true;
    }

    /** A row's URI narrows the selection to its _id. */
    private static String where(Uri uri, String selection) {
        return uri.getPathSegments().size() > 1 ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] args(Uri uri, String[] args) {
        return uri.getPathSegments().size() > 1 ? DatabaseUtils.appendSelectionArgs(args, new String[]{uri.getLastPathSegment()}) : args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(uri.getPathSegments().get(0), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(uri.getPathSegments().get(0), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(uri.getPathSegments().get(0), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) { return null; }
}
