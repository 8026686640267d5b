package com.galsavan.superrecord.library;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's video library for the import picker: answers the "media" authority with the videos
 * a test put on the phone (Robolectric's own media provider can't hold rows with file paths).
 * Only the columns the app reads are served.
 */
public class PhoneMediaStore extends ContentProvider {
    private static final List<Object[]> VIDEOS = new ArrayList<>();

    /** Registers the provider, empty. */
    public static void install() {
        VIDEOS.clear();
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
    }

    public static void addVideo(long id, String path, long durationMs) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        VIDEOS.add(new Object[]{id, path, name, durationMs, 4096L, 720, 1280, 1_700_000_000L});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATE_MODIFIED});
        for (Object[] row : VIDEOS) {
            if (selectionArgs == null || selectionArgs.length == 0 || selectionArgs[0].equals(row[1])) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
