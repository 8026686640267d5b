/*
 * Looks up MediaStore rows by absolute file path and reads video rotation, size and duration with
 * MediaMetadataRetriever; each platform call is wrapped so that a failure is logged and becomes
 * null, zero or a default value. Path lookups go through mediaQuery, which works in these steps:
 * it asks a MediaQuery strategy for the projection, selection, arguments and sort order; it runs
 * them through query on the context's ContentResolver; it passes only the first row to the
 * strategy's getResult; then it closes the cursor. getMediaUri uses the built-in strategy to turn
 * a path into a content Uri. The metadata readers accept either a Uri or a path, and on Android Q
 * and later with the flag set they first obtain a Uri from FileUtils.getVideoContentUri.
 */
package com.galsavan.superrecord.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;

public final class MediaStoreUtils {

    private static final String TAG = "MediaStoreUtils";

    /**
     * Content Uri for the whole external files table, so a lookup by path is not limited to one
     * media type.
     */
    public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

    /**
     * One shared instance serves every call, since the strategy keeps no fields.
     */
    private static final MediaQueryUri MEDIA_QUERY_URI = new MediaQueryUri();

    private MediaStoreUtils() {
    }


    /**
     * Closes each non-null argument and swallows any exception, so a failing close cannot replace
     * the caller's result; a null array does nothing.
     */
    public static void closeIOQuietly(final Closeable... closeables) {
        if (closeables == null) {
            return;
        }

        for (final Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * True only for a non-null array with exactly that many elements, so one check rejects both a
     * failed query and a result of the wrong shape.
     */
    public static boolean isLength(final Object[] objects, final int length) {
        return objects != null && objects.length == length;
    }

    /**
     * Exceptions from release are swallowed so the finally blocks below cannot replace the value
     * or exception of their try block.
     */
    private static void releaseQuietly(final MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (Exception ignored) {
        }
    }


    /**
     * Resolves a path against FILES_URI; returns null when no row has that DATA value.
     */
    public static Uri getMediaUri(final Context context, final String filePath) {
        return getMediaUri(context, FILES_URI, filePath);
    }

    /**
     * The lookup yields the pair [id, volume], and the per-row Uri is built from it: id "42" on
     * volume "external" gives the files Uri for row 42 of that volume. Returns null for an empty
     * path, no match or an error.
     */
    public static Uri getMediaUri(final Context context, final Uri uri, final String filePath) {

        final String[] params = mediaQuery(context, uri, filePath, MEDIA_QUERY_URI);
        if (!isLength(params, 2)) {
            return null;
        }

        try {
            return MediaStore.Files.getContentUri(params[1], toLong(params[0]));
        } catch (Exception e) {
            Log.e(TAG, "getMediaUri==>" + e.getMessage());
            return null;
        }
    }

    /**
     * Strategy for mediaQuery. Every hook receives the same uri and path, so an implementation can
     * shape the query per call. getResult sees the cursor already on its first row, and mediaQuery
     * closes that cursor after getResult returns.
     */
    public static abstract class MediaQuery {

        public abstract String[] getProjection(final Uri uri, final String filePath);

        public abstract String getSelection(final Uri uri, final String filePath);

        public abstract String[] getSelectionArgs(final Uri uri, final String filePath);

        /**
         * No ordering by default, so when several rows match, the row that comes first is
         * whichever the provider returns first.
         */
        public String getSortOrder(final Uri uri, final String filePath) {
            return null;
        }

        public abstract String[] getResult(final Uri uri, final String filePath, final Cursor cursor);
    }

    /**
     * Finds a row by its stored DATA path and returns its id and volume name as strings.
     */
    private static class MediaQueryUri extends MediaQuery {

        @Override
        public String[] getProjection(final Uri uri, final String filePath) {
            // VOLUME_NAME is a column only from Android Q onward, so older versions request the id
            // alone and getResult supplies the volume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return new String[]{MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.VOLUME_NAME};
            }
            return new String[]{
                    MediaStore.Files.FileColumns._ID
            };
        }

        @Override
        public String getSelection(final Uri uri, final String filePath) {
            // Exact match on the stored path, with the path bound as a selection argument rather
            // than concatenated into the SQL.
            return MediaStore.Files.FileColumns.DATA + "=?";
        }

        @Override
        public String[] getSelectionArgs(final Uri uri, final String filePath) {
            return new String[]{
                    filePath
            };
        }

        @Override
        public String[] getResult(final Uri uri, final String filePath, final Cursor cursor) {
            // Images.ImageColumns._ID and Files.FileColumns._ID both name the "_id" column, so
            // this reads the id requested in the projection.
            final long videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            final String volumeName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                volumeName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.VOLUME_NAME));
            } else {
                // Before Q the projection has no volume column, so the external volume is assumed.
                volumeName = MediaStore.VOLUME_EXTERNAL;
            }
            return new String[]{
                    String.valueOf(videoId), volumeName
            };
        }
    }

    /**
     * Returns null at once when the uri, path or strategy is missing. Otherwise it returns what
     * getResult produces for the first row, or null when nothing matches or any step throws.
     */
    public static String[] mediaQuery(final Context context, final Uri uri, final String filePath, final MediaQuery query) {
        if (uri == null || TextUtils.isEmpty(filePath) || query == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = query(context, uri, query.getProjection(uri, filePath), query.getSelection(uri, filePath), query.getSelectionArgs(uri, filePath), query.getSortOrder(uri, filePath));
            if (cursor != null && cursor.moveToFirst()) {
                return query.getResult(uri, filePath, cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, filePath + " mediaQuery==>" + e.getMessage());
        } finally {
            // Runs on every exit, including the return from inside the try, so the cursor is
            // closed whichever way the method leaves.
            closeIOQuietly(cursor);
        }
        return null;
    }

    public static Cursor query(final Context context, final Uri uri) {
        return query(context, uri, null, null, null, null);
    }

    /**
     * A null context yields a null resolver, whose query call throws here and is logged; any
     * failure in the call yields null instead of an exception.
     */
    public static Cursor query(final Context context, final Uri uri, final String[] projection, final String selection
            , final String[] selectionArgs, final String sortOrder) {
        try {
            return staticContentResolver(context).query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            Log.e(TAG, "query==>" + e.getMessage());
            return null;
        }
    }

    public static ContentResolver staticContentResolver(final Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getContentResolver();
        } catch (Exception e) {
            Log.e(TAG, "staticContentResolver==>" + e.getMessage());
            return null;
        }
    }

    /**
     * Zero is the fallback for null or unconvertible values.
     */
    public static Integer toInt(final Object value) {
        return toInt(value, 0);
    }

    /**
     * Integers pass through unchanged. Other numbers are truncated with intValue, and booleans map
     * to 1 or 0. Strings are parsed after their commas are removed, so "1,280" becomes 1280. Any
     * other type, or an unparsable string such as "90.0", is logged and the default is returned.
     */
    public static Integer toInt(final Object value, final Integer defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            if (value instanceof Integer) {
                return (Integer) value;
            }
            if (value instanceof Number) {
                final Number number = (Number) value;
                return number.intValue();
            }
            if (value instanceof String) {
                final String string = (String) value;
                final String reallyValue;
                if (string.indexOf(',') != 0) {
                    reallyValue = string.replaceAll(",", "");
                } else {
                    reallyValue = string;
                }
                return Integer.parseInt(reallyValue);
            }
            if (value instanceof Boolean) {
                final Boolean bool = (Boolean) value;
                return bool ? 1 : 0;
            }
            throw new Exception("can not cast to int, value : " + value);
        } catch (final Exception e) {
            Log.e(TAG, "toInt==>" + e.getMessage());
            return defaultValue;
        }
    }

    public static Long toLong(final Object value) {
        return toLong(value, 0L);
    }

    /**
     * Follows the same rules as toInt without the boolean case, so a Boolean reaches the thrown
     * exception and gets the default. "12,345" gives 12345, and a Double of 3.9 gives 3.
     */
    public static Long toLong(final Object value, final Long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            if (value instanceof Long) {
                return (Long) value;
            }
            if (value instanceof Number) {
                final Number number = (Number) value;
                return number.longValue();
            }
            if (value instanceof String) {
                final String string = (String) value;
                final String reallyValue;
                if (string.indexOf(',') != 0) {
                    reallyValue = string.replaceAll(",", "");
                } else {
                    reallyValue = string;
                }
                return Long.parseLong(reallyValue);
            }
            throw new Exception("can not cast to long, value : " + value);
        } catch (final Exception e) {
            Log.e(TAG, "toLong==>" + e.getMessage());
            return defaultValue;
        }
    }

    /**
     * 返回媒体旋转角度
     */
    public static int getVideoRotation(Context context, Uri uri) {
        // Rotation in degrees from the metadata. It stays 0 when the key is absent, since
        // toInt(null) returns its default, and also when the retriever throws.
        int rotation = 0;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(context, uri);
                String temporary = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                rotation = toInt(temporary);
            } finally {
                // Released in finally so the native retriever is freed even when setDataSource or
                // extraction throws.
                releaseQuietly(mmr);
            }
        } catch (Exception e) {
            Log.e(TAG, "getVideoRotation==>" + e.getMessage());
        }
        return rotation;
    }

    public static int getVideoRotation(Context context, String videoFile, boolean isAndroidQ) {
        int rotation = 0;
        try {
            // The Uri route is taken only when both the caller's flag and the running version
            // allow it; otherwise the file path is read directly.
            if (isAndroidQ && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri videoUri = FileUtils.getVideoContentUri(context, videoFile);
                rotation = getVideoRotation(context, videoUri);
            } else {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(videoFile);
                    String temporary = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    rotation = toInt(temporary);
                } finally {
                    releaseQuietly(mmr);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getVideoRotation==>" + e.getMessage());
        }
        return rotation;
    }

    /**
     * 返回媒体的宽和高
     */
    public static int[] getVideoSize(Context context, Uri uri) {
        // Index 0 holds the width and index 1 the height; both stay 0 if reading fails.
        int[] size = new int[2];
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(context, uri);
                String widthStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                size[0] = toInt(widthStr);
                String heightStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                size[1] = toInt(heightStr);
            } finally {
                releaseQuietly(mmr);
            }
        } catch (Exception e) {
            Log.e(TAG, "getVideoSize==>" + e.getMessage());
        }
        return size;
    }

    public static int[] getVideoSize(Context context, String videoFile, boolean isAndroidQ) {
        int[] size = new int[2];
        try {
            if (isAndroidQ && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri uri = FileUtils.getVideoContentUri(context, videoFile);
                // Replaces the local array with the one from the Uri overload, which is also two
                // zeros on failure.
                size = getVideoSize(context, uri);
            } else {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(videoFile);
                    String widthStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    size[0] = toInt(widthStr);
                    String heightStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    size[1] = toInt(heightStr);
                } finally {
                    releaseQuietly(mmr);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getVideoSize==>" + e.getMessage());
        }
        return size;
    }

    /**
     * 返回视频时长
     */
    public static long getVideoDuration(Context context, Uri uri) {
        // A null Uri returns 0 before any retriever is created.
        if (uri == null) {
            Log.e("-main-", "uri===>" + uri);
            return 0;
        }
        long duration = 0;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(context, uri);
                String temporary = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Duration in milliseconds. Unlike toInt, parseLong throws when the key is
                // missing, and the outer catch turns that into 0.
                duration = Long.parseLong(temporary);
            } finally {
                releaseQuietly(mmr);
            }
        } catch (Exception e) {
            Log.e(TAG, "getVideoDuration=>" + e.getMessage());
        }
        return duration;
    }

    /**
     * The flag defaults to true, so on Q and later the lookup goes through the content Uri.
     */
    public static long getVideoDuration(Context context, String videoFile) {
        return getVideoDuration(context, videoFile, true);
    }

    public static long getVideoDuration(Context context, String videoFile, boolean isAndroidQ) {
        long duration = 0;
        // A null or empty path returns 0 without touching the media framework.
        if (TextUtils.isEmpty(videoFile)) {
            return 0;
        }
        try {
            if (isAndroidQ && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri uri = FileUtils.getVideoContentUri(context, videoFile);
                duration = getVideoDuration(context, uri);
            } else {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(videoFile);
                    String temporary = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    duration = Long.parseLong(temporary);
                } finally {
                    releaseQuietly(mmr);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getVideoDuration=>" + e.getMessage());
        }
        return duration;
    }
}
