package com.galsavan.superrecord.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galsavan.superrecord.storage.model.AppVersionInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

/**
 * App directories on external storage and plain file helpers. Every directory path ends with "/".
 * Folders whose name starts with "." are skipped by the media scanner, so their files stay out of
 * the gallery.
 */
public final class FileUtils {

    public static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SuperRecord/";
    /** Work files of the video tools. */
    public static final String TEMP_DIR = APP_DIR + "temp/";
    /** Exported videos, meant to be seen in the gallery. */
    public static final String VIDEO_DIR = APP_DIR + "video/";
    /** Share copies and intro/outro clips, kept out of the gallery. */
    public static final String VIDEO_DIR_HIDE = APP_DIR + ".video/";
    /** Pictures saved to the gallery. */
    public static final String CAPTURER_DIR = APP_DIR + "capture/";
    /** Frames extracted from videos, one sub-folder per video. */
    public static final String THUMBNAIL_DIR = APP_DIR + ".thumbnail/";

    private FileUtils() {
    }

    /** Recordings. The directory is created if missing. */
    public static String getSaveRecordDirectory() {
        return makeDirectory(APP_DIR + "record/");
    }

    /** Cover pictures of recordings. The directory is created if missing. */
    public static String getSaveRecordPicDirectory() {
        return makeDirectory(APP_DIR + ".cover/");
    }

    /** Screenshots and GIFs. The directory is created if missing. */
    public static String getSaveScreenDirectory() {
        return makeDirectory(APP_DIR + "screenshot/");
    }

    /** Downloaded update APK, in the app's own external files (internal files when unmounted). */
    public static String getSaveUpdateDirectory(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        return makeDirectory(dir.getAbsolutePath() + "/");
    }

    private static String makeDirectory(String path) {
        makeRootDirectory(path);
        return path;
    }

    /** Root of external storage, without a trailing separator. */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isExternalStorageEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** True when path names an existing regular file. */
    public static boolean fileIsExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** True when path names an existing file or directory. */
    public static boolean checkFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Copies source over target, creating target's parent directories. */
    public static boolean copyFile(File source, File target) {
        if (source == null || target == null || !source.isFile()) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /** Deletes the directory with everything in it. */
    public static void deleteDir(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteRecursively(new File(path));
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static void makeRootDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** Writes each entry as one line of dir + name, replacing the file. */
    public static void writeTxtToFile(List<String> lines, String dir, String name) {
        makeRootDirectory(dir);
        try (FileWriter writer = new FileWriter(new File(dir, name), false)) {
            for (String line : lines) {
                writer.write(line);
                writer.write("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Total bytes of the files under file, or its length when it is a file. */
    public static long getDirectorySize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirectorySize(child);
            }
        }
        return size;
    }

    /** The text after the last "." of the file name, "" when there is none. */
    public static String getExtensionName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot < fileName.lastIndexOf('/')) {
            return "";
        }
        return fileName.substring(dot + 1);
    }

    /** The file name without its last extension. */
    public static String getFileNameNoEx(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        if (dot <= 0 || dot < fileName.lastIndexOf('/')) {
            return fileName;
        }
        return fileName.substring(0, dot);
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Escapes spaces with a backslash, shell style; a path without spaces is returned as given. */
    public static String handleSpaceFilePath(String path) {
        if (path == null || !path.contains(" ")) {
            return path;
        }
        return path.replace(" ", "\\ ");
    }

    /** Text of the asset, "" when it can't be read. */
    public static String getFromAssets(Context context, String fileName) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, count);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The MediaStore video Uri of path. A file not indexed yet is inserted; null when the file is
     * missing or the insert is refused.
     */
    public static Uri getVideoContentUri(Context context, String path) {
        Uri table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(table, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(table, cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!fileIsExist(path)) {
            return null;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, path);
            return context.getContentResolver().insert(table, values);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the bitmap as PNG to path, creating its directory. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Saves the bitmap as PNG in dir and has the media scanner index it; the path, or null on failure. */
    public static String saveBitmap2Gallery(String dir, String name, Bitmap bitmap) {
        makeRootDirectory(dir);
        String path = new File(dir, name).getAbsolutePath();
        if (!saveBitmap(bitmap, path)) {
            return null;
        }
        MediaScannerConnection.scanFile(AppContextUtil.getInstance(), new String[]{path}, null, null);
        return path;
    }

    /** Package name and version of an APK file, null when it can't be parsed. */
    public static AppVersionInfo getApkInfo(String apkPath) {
        PackageInfo info = AppContextUtil.getInstance().getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info == null) {
            return null;
        }
        return new AppVersionInfo(info.packageName, info.versionName, info.versionCode);
    }
}
