// Stand-in for the phone's media store (authority "media"), written from the app's calls: one
// SQLite table of indexed files; insert indexes a file as the media scanner does, query reads the
// images, video, audio or files uri, and delete removes the matching rows and their files, as a
// phone before Android 10 does.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaProvider extends ContentProvider {
    private static final String TABLE = "files";
    private static final String TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only these four collection uris of the external volume match, so a uri with a row id,
        // such as the one insert returns, throws here, unlike the phone's media store, which also
        // serves single rows by their id.
        MATCHER.addURI("media", "external/images/media", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        MATCHER.addURI("media", "external/video/media", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        MATCHER.addURI("media", "external/audio/media", MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
        MATCHER.addURI("media", "external/file", MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The helper gets no file name, so the table is kept in memory and starts empty each time
        // the provider is created, unlike the phone's media store, which keeps its index on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " _display_name TEXT, " + TYPE + " INTEGER, duration INTEGER, date_added INTEGER,"
                        + " datetaken INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The media type a uri serves, or NONE for the files uri, which sees every type. */
    private static int typeOf(Uri uri) {
        int type = MATCHER.match(uri);
        if (type == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return type;
    }

    private static String where(Uri uri, String selection) {
        String own = typeOf(uri) == MediaStore.Files.FileColumns.MEDIA_TYPE_NONE ? null : TYPE + "=?";
        if (selection == null || selection.isEmpty()) {
            return own;
        }
        return own == null ? selection : "(" + selection + ") AND " + own;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        int type = typeOf(uri);
        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_NONE) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, 0, n);
        }
        all[n] = Integer.toString(type);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        int type = typeOf(uri);
        if (type != MediaStore.Files.FileColumns.MEDIA_TYPE_NONE) {
            row.put(TYPE, type);
        }
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(TABLE, null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        String[] args = args(uri, selectionArgs);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor rows = db.query(TABLE, new String[]{"_data"}, where, args, null, null, null);
        try {
            while (rows.moveToNext()) {
                if (rows.getString(0) != null) {
                    new File(rows.getString(0)).delete();
                }
            }
        } finally {
            rows.close();
        }
        return db.delete(TABLE, where, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
