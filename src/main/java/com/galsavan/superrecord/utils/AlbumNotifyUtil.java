/*
 * Keeps the system media library in step with files the app saves or deletes. It removes
 * MediaStore rows for deleted work items and asks for a rescan, inserts images (on Android 10 and
 * later by copying them into the shared Pictures folder), and registers videos through a
 * MediaStore insert, the media scanner or a helper. Private helpers build ContentValues and pick
 * MIME types from the file extension, falling back to JPEG or MP4. Times are passed in
 * milliseconds, while the date-added and date-modified columns are stored in seconds.
 */
package com.galsavan.superrecord.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.galsavan.superrecord.bean.WorkModel;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * <p>保存图片、视频</p>
 */
public class AlbumNotifyUtil {

    /**
     * 根据文件地址删除手机Database中存储的图片或视频columnPath为图片或视频的文件地址MediaStore.Images.Media.DATA
     */
    public static void deleteAlbumInSystemDB(final Context context, final WorkModel itemModel) {
        // A null context or item does nothing.
        if (context == null || itemModel == null) {
            return;
        }
        // Wraps the single item so the batch path does the deletion and the rescan.
        List<WorkModel> tmpList = new ArrayList<>();
        tmpList.add(itemModel);
        deleteAlbumsInSystemDB(context, tmpList);
    }

    /**
     * 根据文件地址删除手机Database中存储的图片或视频columnPath为图片或视频的文件地址MediaStore.Images.Media.DATA
     */
    public static void deleteAlbumsInSystemDB(final Context context, final List<WorkModel> list) {
        // A null or empty list does nothing; there is no rescan either.
        if (context == null || list == null || list.isEmpty()) {
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        for (WorkModel itemModel : list) {
            try {
                // Type 1 selects the images table; any other type selects the videos table.
                Uri targetUri = itemModel.getType() == 1 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                // Deletes only rows whose DATA column equals the item's path exactly.
                contentResolver.delete(targetUri, MediaStore.MediaColumns.DATA + "=?", new String[]{itemModel.getPath()});
            } catch (Exception e) {
                // Any failure is caught here, so the other rows and the rescan below still run.
                e.printStackTrace();
            }
        }

        // From KitKat on, only the listed paths are rescanned. Older versions broadcast a
        // media-mounted event for the whole external storage directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] paths = new String[list.size()];
            String[] streamTypes = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                WorkModel itemModel = list.get(i);
                paths[i] = itemModel.getPath();
                // Each path gets a MIME type matching its own kind, so the paths and types arrays
                // line up by index.
                streamTypes[i] = itemModel.getType() == 1 ? getPhotoMimeType(itemModel.getPath()) : getVideoMimeType(itemModel.getPath());
            }
            // Scan results are not used.
            MediaScannerConnection.scanFile(context, paths, streamTypes, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }

    }


    /**
     * Checks the lower-cased suffix without a dot. For example, "IMG.PNG" gives image/png, and
     * "photo.webp" falls back to image/jpeg.
     */
    private static String getPhotoMimeType(final String path) {
        String tmpMimeType;
        String tempPath = path.toLowerCase();
        if (tempPath.endsWith("jpg") || tempPath.endsWith("jpeg")) {
            tmpMimeType = "image/jpeg";
        } else if (tempPath.endsWith("png")) {
            tmpMimeType = "image/png";
        } else if (tempPath.endsWith("gif")) {
            tmpMimeType = "image/gif";
        } else {
            tmpMimeType = "image/jpeg";
        }
        return tmpMimeType;
    }

    /**
     * Zero or negative times become the current time in milliseconds.
     */
    private static long getTimeWrap(long time) {
        return time <= 0 ? System.currentTimeMillis() : time;
    }

    /**
     * The MIME type is always video/mp4, whatever the file extension. The time is in milliseconds;
     * the added and modified dates are stored in seconds, with no fallback to now.
     */
    public static ContentValues getVideoContentValues(File paramFile, long paramTime) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(MediaStore.Video.Media.TITLE, paramFile.getName());
        localContentValues.put(MediaStore.Video.Media.DISPLAY_NAME, paramFile.getName());
        localContentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        localContentValues.put(MediaStore.Video.Media.DATE_TAKEN, paramTime);
        // Dividing by 1000 turns milliseconds into seconds: 1700000000123 becomes 1700000000.
        localContentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, paramTime / 1000);
        localContentValues.put(MediaStore.MediaColumns.DATE_ADDED, paramTime / 1000);
        localContentValues.put(MediaStore.Video.Media.DATA, paramFile.getAbsolutePath());
        // File.length is 0 when the file does not exist.
        localContentValues.put(MediaStore.Video.Media.SIZE, paramFile.length());
        return localContentValues;
    }

    /**
     * For example, "clip.3GP" gives video/3gp, and "clip.mov" falls back to video/mp4.
     */
    private static String getVideoMimeType(final String path) {
        String tmpMimeType;
        String tmp = path.toLowerCase();
        if (tmp.endsWith("mp4") || tmp.endsWith("mpeg4")) {
            tmpMimeType = "video/mp4";
        } else if (tmp.endsWith("3gp")) {
            tmpMimeType = "video/3gp";
        } else {
            tmpMimeType = "video/mp4";
        }
        return tmpMimeType;
    }

    /**
     * Builds the columns that every image insert shares. A dateTaken of 0 or less is replaced with
     * now before the conversion to seconds.
     */
    private static ContentValues initCommonContentValues(String path, long dateTaken) {
        ContentValues values = new ContentValues();
        File file = new File(path);
        dateTaken = getTimeWrap(dateTaken);
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateTaken / 1000);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return values;
    }

    /**
     * Passes 0 for width and height, so the dimension columns are left out.
     */
    public static void insertImageToMediaStore(Context context, String path, long createTime) {
        insertImageToMediaStore(context, path, createTime, 0, 0);
    }

    /**
     * Inserts the pending row, then copies the file's bytes into it on a background thread. The
     * method returns before the copy ends. When external storage is not mounted, the internal
     * images table is used.
     */
    private static void saveBitmapToAlbumAfterQ(final Context context, final String path, final ContentValues contentValues) {
        Uri external;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            external = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        }
        Uri insertUri = context.getContentResolver().insert(external, contentValues);
        // No row was created, so there is nothing to copy into.
        if (insertUri == null) {
            return;
        }
        // Each call makes its own single-thread executor, which keeps the copy off the caller's
        // thread.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OutputStream os = null;
                try {
                    os = context.getContentResolver().openOutputStream(insertUri);
                    // 复制文件
                    if (!MediaScannerConnectionUtils.copyFile(path, os)) {
                        // When the copy reports failure, the row is not updated below.
                        return;
                    }
                    // Clearing IS_PENDING once the bytes are written lets other apps see the item.
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                    context.getContentResolver().update(insertUri, contentValues, null, null);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 保存视频
     *
     * @param context
     * @param localVideoFile
     */
    public static void saveUrlVideo(Context context, File localVideoFile) {
        // Adds a file that is already on disk to the album (MediaStore refuses a caller's _data on
        // Android 10+; there the file is copied into a new row).
        MediaScannerConnectionUtils.refreshNew(context, localVideoFile);
        // The success toast is shown whatever the album answered.
        ToastUtils.setStyle(new BlackToastStyle());
        // The toast uses the black style set just above.
        ToastUtils.show("下载成功，请到相册查看视频");

    }

    /**
     * Registers an existing video file by inserting a row that points at its path through DATA,
     * stamped with the current time, then broadcasts a scan request for the new row's Uri.
     */
    public static void saveVideo(Context context, File localVideoFile) {
        ContentResolver localContentResolver = context.getContentResolver();
        ContentValues localContentValues = getVideoContentValues(localVideoFile, System.currentTimeMillis());
        Uri localUri = localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));//通知媒体库更新文件夹
    }

    /**
     * Asks the media scanner to index one file as video/mp4. When the scan completes, it checks
     * the result by querying the returned Uri and logs SUCCESS if the query finds at least one
     * row, or FAILURE otherwise.
     */
    public static void scanFile(final Context context, final String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"video/mp4"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, final Uri uri) {
                        Log.e("onScanCompleted path :=", path);
                        Log.e("onScanCompleted uri :=", uri == null ? "uri == null" : uri.toString());
                        // A null Uri means the scanner did not add the file, so there is nothing
                        // to query.
                        if (uri == null) {
                            return;
                        }

                        final String FAILURE = "FAILURE";
                        final String SUCCESS = "SUCCESS";

                        Cursor cursor = context.getContentResolver().query(uri,
                                null, null, null, null);
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                Log.e("onScanCompleted", SUCCESS);
                            } else {
                                Log.e("onScanCompleted", FAILURE);
                            }
                            // The cursor is closed only when the query returned one.
                            cursor.close();
                        }
                    }
                });
    }


    /**
     * 把图片插入到系统图库，支持Android Q 分区存储机制
     *
     * @param context    上下文
     * @param path       图片地址
     * @param dateTaken  修改时间
     * @param widthPixel 图片宽
     * @param heightPixel
     */
    public static void insertImageToMediaStore(Context context, String path, final long dateTaken, final int widthPixel, final int heightPixel) {
        // Missing files are skipped, so no row points at nothing.
        if (!FileUtils.fileIsExist(path)) {
            return;
        }
        // Normalised once here: DATE_TAKEN keeps milliseconds, while initCommonContentValues
        // stores seconds for the added and modified dates.
        final long dateTaken2 = getTimeWrap(dateTaken);
        ContentValues values = initCommonContentValues(path, dateTaken2);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken2);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        // Width and height are set only above Jelly Bean and only when positive, so 0 leaves them
        // out.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (widthPixel > 0) {
                values.put(MediaStore.Images.ImageColumns.WIDTH, widthPixel);
            }

            if (heightPixel > 0) {
                values.put(MediaStore.Images.ImageColumns.HEIGHT, heightPixel);
            }
        }
        // The MIME type comes from the path's extension and falls back to image/jpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE, getPhotoMimeType(path));

        // On Android 10 and later, the image is copied into Pictures/quaritor. Before that, the row
        // just points at the existing path through DATA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 及以上
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/quaritor");
            // Keeps the new row hidden from other apps until the background copy clears this flag.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            // The copy gets its own file there; apps may not set DATA on Android 11 and later.
            values.remove(MediaStore.MediaColumns.DATA);
            saveBitmapToAlbumAfterQ(context, path, values);
        } else {
            // Before Android 10, the row is inserted through the application context's resolver
            // and points at the existing file through DATA.
            context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }


    }


}
