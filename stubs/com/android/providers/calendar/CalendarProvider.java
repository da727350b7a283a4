// Stand-in for the device's calendar provider (Robolectric and the served packages have none): CalendarContract's calendars and events on SQLite.
package com.android.providers.calendar;

import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.*;

public class CalendarProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT, name TEXT,"
                + " calendar_displayName TEXT, calendar_color INTEGER, calendar_access_level INTEGER, ownerAccount TEXT,"
                + " visible INTEGER, sync_events INTEGER)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT,"
                + " eventLocation TEXT, dtstart INTEGER, dtend INTEGER, allDay INTEGER, eventTimezone TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().get(0);
        if (!table.equals("calendars") && !table.equals("events")) throw new IllegalArgumentException("unknown uri " + uri);
        return table;
    }

    private static boolean oneRow(Uri uri) { return uri.getPathSegments().size() > 1; }

    private static String where(Uri uri, String selection) {
        if (!oneRow(uri)) return selection;
        return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!oneRow(uri)) return selectionArgs;
        List<String> args = new ArrayList<>();
        args.add(uri.getLastPathSegment());
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder); }

    @Override
    public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(table(uri), null, values)); }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs)); }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) { return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs)); }

    @Override
    public String getType(Uri uri) { return null; }
}
