/*
 * Static helpers used across the app: click throttling, phone-number and time formatting, media
 * inspection, file hashing and deletion, package lookups, intents for the store, sharing, the main
 * screen and install permission, and screen measurements. Most helpers catch their own failures
 * and return a neutral value such as 0, "" or false. The shared state is the last click time, plus
 * Constants.MAIN_SHOW_POSITION, which jumpToMain writes before launching.
 */
package com.galsavan.superrecord.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    private static final long FAST_CLICK_MS = 500;
    /**
     * The groups are hours, minutes, seconds and an optional fraction. find() locates the match
     * anywhere in the line.
     */
    private static final Pattern FFMPEG_TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)(?:\\.(\\d+))?");
    /**
     * Static and shared by every caller, so taps on two different buttons within 500 ms also count
     * as fast. It starts at 0, so the first call returns false.
     */
    private static long lastClickTime;

    /** True when called again within 500 ms of the previous call. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_MS;
        // Updated on every call, even a fast one, so steady taps every 400 ms keep returning true.
        lastClickTime = now;
        return fast;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhone(String phone) {
        // matches() needs the whole string to fit, so "13812345678" passes while "+8613812345678"
        // or a 12-digit value fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static String stringForTime(long timeMs) {
        // Integer division drops the milliseconds. 3,725,000 ms is 3725 s and gives 1:02:05.
        // 65,000 ms gives 01:05.
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /** The duration of a media file in ms, 0 when it can't be read. */
    public static long getMediaDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a decimal string of milliseconds. A missing value gives 0,
            // and a non-numeric one is caught below.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            // release() is attempted on every path, and its own failure is ignored so it cannot
            // replace the return value.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The position in ms that an ffmpeg progress line ("... time=00:01:02.50 ...") reports, or 0. */
    public static long getProgressTime(String line) {
        if (line == null) {
            return 0;
        }
        Matcher m = FFMPEG_TIME.matcher(line);
        if (!m.find()) {
            return 0;
        }
        // For "time=00:01:02.50" this is (0*3600 + 1*60 + 2) * 1000 = 62,000 ms.
        long ms = (Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3))) * 1000;
        if (m.group(4) != null) {
            // The fraction is padded right and cut to three digits. ".5" and ".50" both add 500
            // ms, giving 62,500. ".123456" adds 123.
            ms += Long.parseLong((m.group(4) + "00").substring(0, 3));
        }
        return ms;
    }

    public static boolean hasAudioTrack(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            // Returns on the first track whose MIME type starts with audio/. A file that cannot be
            // opened counts as having no audio.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            // Released on every path, including the early return.
            extractor.release();
        }
    }

    /** Upper-case hex MD5 of a file's bytes, "" when it can't be read. */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // Hashes the file in 8 KB chunks, so the whole file is never held in memory. The loop
            // ends when read() returns -1.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Upper-case %02X, unlike NetUtil.md5, which writes lower case, so compare hashes
                // with the case in mind.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void deleteSingleFile(String path) {
        // Null or empty paths are ignored.
        if (!TextUtils.isEmpty(path)) {
            deleteSingleFile(new File(path));
        }
    }

    public static void deleteSingleFile(File file) {
        // Only regular files are deleted. Directories and missing paths are left alone, and the
        // result of delete() is not reported.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Falls back to 0 when the package cannot be found.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Looks up this app's own package info, and returns null when the package manager reports it
     * missing.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void goToMarket(Activity activity) {
        // The market: scheme opens this app's store page in whichever app handles it. With none
        // installed, the error is only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            android.util.Log.e("Utils", "no app store");
        }
    }

    public static boolean isWechatAvailable(Context context) {
        try {
            // True when the package manager returns info for that package name.
            // NameNotFoundException means false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Sends a video or picture file to an app the user picks. */
    public static void shareFile(Activity activity, File file, boolean isVideo) {
        if (file == null || !file.exists()) {
            return;
        }
        // The authority must match a FileProvider registered as <package>.fileprovider, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(isVideo ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A chooser is always shown, titled with the fixed label 分享到 ("share to"), even when only
        // one app can handle the intent.
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /** Opens the main screen (activity.MainNewActivity) on the given tab. */
    public static void jumpToMain(Context context, int tab) {
        // The tab is passed through the static Constants.MAIN_SHOW_POSITION, not as an intent
        // extra, and is set before the launch.
        Constants.MAIN_SHOW_POSITION = tab;
        // The class is named as a string, so renaming or moving the activity breaks this launch at
        // runtime, not at compile time.
        Intent intent = new Intent().setClassName(context, "com.galsavan.superrecord.activity.MainNewActivity");
        // CLEAR_TOP finishes any activities above an existing main screen instead of stacking a
        // new one. NEW_TASK lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Whether the app may install packages. When it may not and checkOnly is false, the app's
     * "install unknown apps" settings screen is opened, so the user can grant it and tap again.
     */
    public static boolean checkCanInstallPermission(Activity activity, boolean checkOnly) {
        // Before Android 8.0 (API 26) there is no per-app install permission, so true is returned
        // at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls()) {
            return true;
        }
        if (!checkOnly) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
        return false;
    }

    /**
     * How long a recording can still run in the given free space, at about 1 MB a second for
     * the normal quality.
     */
    public static String getAvailable(Long availableBytes, Activity activity) {
        // One second per MiB: 7,549,747,200 bytes is 7200 s, shown as "2小时0分钟". A null size gives
        // "0分钟".
        long seconds = availableBytes == null ? 0 : availableBytes / (1024 * 1024);
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        // Under an hour only minutes are shown, and leftover seconds are dropped, so 59 s shows as
        // "0分钟".
        return hours > 0 ? hours + "小时" + minutes + "分钟" : minutes + "分钟";
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. 10 dp at density 2.75 is
        // 27.5 + 0.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the framework's status_bar_height dimension by name, and returns 0 when the
        // resource is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getViewHeight(View view) {
        // Measures with UNSPECIFIED specs, so the result is the height the view wants with no size
        // limit, even before layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
