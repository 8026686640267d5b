/*
 * Queries external video storage for non-empty files, newest first, and turns the cursor into a
 * VideoResult. That result holds a flat list of videos, the same videos grouped into folders by
 * bucket, and the total of their sizes. Grouping depends on VideoFolder equality, so rows with an
 * empty bucket id each start a folder of their own.
 */
package com.galsavan.superrecord.load;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoQuery extends SizeFilterQuery<VideoResult>{

    @Override
    public String[] getProjection() {
        // Every column read in onDataLoaded must be listed here, because each one is looked up
        // with getColumnIndexOrThrow.
        return new String[]{
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns.DATE_MODIFIED
        };
    }

    @Override
    public Uri getUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public void onDataLoaded(Loader<Cursor> loader, Cursor data) {
        List<VideoFolder> folders = new ArrayList<>();
        List<VideoItem> videos = new ArrayList<>();
        long totalSize = 0;
        // On a fresh cursor moveToNext starts at the first row, and an empty cursor gives empty
        // lists and a total of 0.
        while (data.moveToNext()) {
            String bucketID = data.getString(data.getColumnIndexOrThrow
                    (MediaStore.Video.VideoColumns.BUCKET_ID));
            String bucketName = data.getString(data.getColumnIndexOrThrow
                    (MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
            int videoID = data.getInt(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
            String videoName = data.getString(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
            String videoPath = data.getString(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
            long duration = data.getLong(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
            long size = data.getLong(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
            long dateModified = data.getLong(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED));

            VideoItem videoItem = new VideoItem(videoID, videoName,
                    videoPath, size, dateModified, duration);
            VideoFolder videoFolder = new VideoFolder();
            videoFolder.setId(bucketID);
            videoFolder.setName(bucketName);
            // A temporary folder probes the list. For example, after rows in buckets A and then B,
            // a third row in bucket A joins the first folder. The lookup scans the whole list, so
            // its cost grows with the number of folders.
            if(folders.contains(videoFolder)){
                folders.get(folders.indexOf(videoFolder)).addItem(videoItem);
            }else{
                videoFolder.addItem(videoItem);
                folders.add(videoFolder);
            }
            videos.add(videoItem);
            // The total covers every row, not just one folder.
            totalSize+= size;
        }
        onResult(new VideoResult(folders, videos, totalSize));
    }
}
