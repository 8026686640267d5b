/*
 * Publishes video files to the MediaStore and asks the system to scan them. On Android 10 and
 * later, refreshNew inserts a row built by getVideoContentValues, streams the file into the
 * returned URI through copyFile, then broadcasts a scan request for that URI. On earlier versions
 * it passes absolute paths to MediaScannerConnection through the refresh overloads. TAG is shared
 * by the log calls.
 */
package com.galsavan.superrecord.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

public class MediaScannerConnectionUtils {

    public static String TAG = "XHXDEBUG";

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @return boolean
     */
    public static boolean copyFile(String oldPath, OutputStream newStream) {

        Log.w(TAG, "oldPath = " + oldPath);
        // The try-with-resources closes the caller's stream on every exit, including the false
        // return for a missing file.
        try (OutputStream out = newStream) {

            File oldFile = new File(oldPath);

            if (oldFile.exists()) {

                try (InputStream inStream = new FileInputStream(oldPath)) {
                // The copy uses a 4096-byte buffer. For a 10000-byte file, read returns 4096,
                // 4096, 1808 and then -1, so the running totals printed are 4096, 8192 and 10000.
                byte[] buffer = new byte[1024 * 4];
                int length;
                int totalLength = 0;
                while ((length = inStream.read(buffer)) != -1) {
                    totalLength += length;
                    System.out.println(totalLength);
                    newStream.write(buffer, 0, length);
                }

                inStream.close();
                // The caller's stream is closed here, and also by the outer try on every path.
                newStream.close();
                }
            } else {
                Log.w(TAG, String.format("文件(%s)不存在。", oldPath));
                return false;
            }

        } catch (Exception e) {
            Log.e(TAG, "复制单个文件操作出错");
            e.printStackTrace();
            // Any exception, including a failed write, turns into a false result.
            return false;
        }
        // Returns true only when the copy runs to the end.
        return true;
    }

    /**
     * The single timestamp fills the datetaken, date_modified and date_added columns. The MIME
     * type is always video/mp4 whatever the extension, and _size comes from File.length.
     */
    public static ContentValues getVideoContentValues(File paramFile, long paramLong) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("title", paramFile.getName());
        localContentValues.put("_display_name", paramFile.getName());
        localContentValues.put("mime_type", "video/mp4");
        localContentValues.put("datetaken", paramLong);
        localContentValues.put("date_modified", paramLong);
        localContentValues.put("date_added", paramLong);
        localContentValues.put("_data", paramFile.getAbsolutePath());
        localContentValues.put("_size", paramFile.length());
        return localContentValues;
    }

    public static void refresh(Context cxt, String... filePaths) {
        // Null MIME types and a null callback are passed, so the scan runs in the background and
        // this call returns at once.
        MediaScannerConnection.scanFile(cxt.getApplicationContext(), filePaths, null, null);
    }

    public static void refreshNew(Context cxt, File... files) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (File file : files) {
                try {
                    // Each file has its own try, so an error on one file is printed and the loop
                    // moves on to the next.
                    ContentResolver localContentResolver = cxt.getContentResolver();
                    ContentValues localContentValues = getVideoContentValues(file, System.currentTimeMillis());
                    // MediaStore refuses a caller's _data on Android 10+ and places the new row's file itself.
                    localContentValues.remove("_data");
                    Uri localUri = localContentResolver.insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The stream copy runs only when the app targets SDK 29 or higher. A false
                        // result from copyFile skips the broadcast for that file.
                        boolean b = cxt.getApplicationInfo().targetSdkVersion >= 29;
                        if (b) {
                            try {
                                OutputStream os = cxt.getContentResolver().openOutputStream(localUri);
                                if (!MediaScannerConnectionUtils.copyFile(file.getAbsolutePath(), os)) {
                                    continue;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    cxt.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // files is a File array, so this resolves to the File varargs overload below.
            refresh(cxt, files);
        }
    }

    public static void refresh(Context cxt, File... files) {
        for (File file : files) {
            // Each path gets its own scanFile call.
            refresh(cxt, file.getAbsolutePath());
        }
    }

    public static void refresh(Context ctx, List<String> filePathList) {
        // A null list throws NullPointerException at the for-each.
        for (String file : filePathList) {
            refresh(ctx, file);
        }
    }

}
