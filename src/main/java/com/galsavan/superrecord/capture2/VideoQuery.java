/*
 * Queries MediaStore's external video table through the activity's LoaderManager and turns each
 * cursor row into a RecordVideoModel handed to the caller's callback. loadVideos restarts the
 * loader under one fixed id, so a new call replaces the previous query, and cancelLoader destroys
 * it so no further results arrive. The provider drops zero-size rows and sorts by modification
 * time. read then checks each file on disk and fills the model's display fields.
 */
package com.galsavan.superrecord.capture2;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.data.RecordUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the phone's videos from MediaStore, newest first, as RecordVideoModel items. Rows whose
 * file is missing or empty, or that have no duration, are left out as broken.
 */
public final class VideoQuery {
    private static final int LOADER_ID = 0x7669;
    /**
     * Every column here is read in read(), where getColumnIndexOrThrow throws if one is dropped
     * from this list.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.DATE_MODIFIED
    };

    public interface VideoListCallback {
        void onVideosLoaded(List<RecordVideoModel> videos);
    }

    private VideoQuery() {
    }

    /**
     * CursorLoader reloads when the content changes, so the callback can be called more than once,
     * each time with a fresh list.
     */
    public static void loadVideos(FragmentActivity activity, VideoListCallback callback) {
        LoaderManager.getInstance(activity).restartLoader(LOADER_ID, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @NonNull
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                        MediaStore.Video.Media.SIZE + ">0", null,
                        MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            }

            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
                callback.onVideosLoaded(read(data));
            }

            // Nothing to release: read copies each row into models and keeps no cursor.
            @Override
            public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            }
        });
    }

    public static void cancelLoader(FragmentActivity activity) {
        LoaderManager.getInstance(activity).destroyLoader(LOADER_ID);
    }

    private static List<RecordVideoModel> read(Cursor cursor) {
        List<RecordVideoModel> videos = new ArrayList<>();
        if (cursor == null) {
            return videos;
        }
        // Rewinds before iterating, since the loader can deliver the same cursor again after an
        // earlier pass.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            // Rows can outlive their files, so the file is checked on disk as well as through the
            // SIZE column.
            if (path == null || duration <= 0 || !new File(path).isFile() || new File(path).length() == 0) {
                continue;
            }
            String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
            // Example: "clip.mp4" gives dot 4 and title "clip"; ".hidden" gives dot 0 and keeps
            // the whole name, as does a name with no dot.
            int dot = name == null ? -1 : name.lastIndexOf('.');
            // DATE_MODIFIED is in seconds; multiplying by 1000 gives the milliseconds the model
            // stores.
            long modifiedMs = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)) * 1000;
            RecordVideoModel model = new RecordVideoModel();
            // The MediaStore row id, so RecordUtils.updateMediaStore can find the row again.
            model.setId(String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))));
            model.setFilePath(path);
            model.setTitle(dot > 0 ? name.substring(0, dot) : name);
            model.setDuration(duration);
            model.setRecordTime(RecordUtils.formatTimeOfDay(duration));
            model.setFileSize(RecordUtils.formatFileSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))));
            model.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)));
            model.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)));
            // Portrait only when height exceeds width; a square video counts as not portrait.
            model.setShuping(model.getHeight() > model.getWidth());
            model.setSaveSecond(modifiedMs);
            model.setSaveTime(RecordUtils.formatDateTime(modifiedMs));
            model.setRecord(false);
            model.setChecked(false);
            model.setShowCheck(false);
            videos.add(model);
        }
        return videos;
    }
}
