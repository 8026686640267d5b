/*
 * Formatting helpers for durations, file sizes and timestamps, plus a media store update for
 * renamed recordings. formatTimeOfDay and parseClockTime are inverses: one shifts by the default
 * zone's raw offset before formatting, the other adds it back after parsing.
 */
package com.galsavan.superrecord.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.galsavan.superrecord.bean.RecordVideoModel;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecordUtils {

    /**
     * 时间戳转换成时分秒
     */
    public static String formatTimeOfDay(long mills) {
        //以毫秒为单位传入
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // SimpleDateFormat renders in the local zone, so the raw offset is subtracted to print the
        // duration itself: 3,725,000 ms prints 01:02:05. HH wraps at 24, so 25 hours prints
        // 01:00:00.
        return sdf.format(mills-TimeZone.getDefault().getRawOffset());
    }

    /**
     * 时间戳转换成：分：秒
     */
    public static String formatMinutesSeconds(long mills) {
        // 毫秒转分钟
        long total = mills;
        // Minutes are not folded into hours: 125,000 ms gives 02:05, and 3,725,000 ms gives 62:05.
        long totalSeconds = total / 1000;
        long totalMinutes = totalSeconds / 60;

        String minutes = totalMinutes < 10 ? "0" + totalMinutes : "" + totalMinutes;

        // 剩余的秒数
        long remainingSeconds = totalSeconds % 60;

        String seconds = remainingSeconds < 10 ? "0" + remainingSeconds : "" + remainingSeconds;

        return minutes + ":" + seconds;
    }

    /**
     * 换算文件大小的格式
     */
    public static String formatFileSize(long fileS) {
        if(fileS==0){
            return "0B";
        }
        // Each unit step is 1024 and two decimals are kept: 1536 gives 1.50KB and 500 gives
        // 500.00B; zero returns early as 0B.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if(fileS<1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if(fileS<1048576){
            fileSizeString = df.format((double)fileS/1024)+"KB";
        } else if(fileS<1073741824){
            fileSizeString = df.format((double) fileS/1048576)+"MB";
        }else {
            fileSizeString = df.format((double) fileS/1073741824)+"GB";
        }
        return fileSizeString;
    }

    /**
     * 格式化日期
     */
    public static String formatDateTime(long mills) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        return sdf.format(new Date(mills)); // 转化一个时间戳为： 年-月-日 小时:分:秒
    }

    /**
     * 通知相册
     */
    public static void updateMediaStore(ContentResolver contentResolver, RecordVideoModel model) {
        // Only an all-digit id is used as a media store _ID; any other id returns with no update,
        // and the check keeps the concatenated where clause to digits.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(model.getId());
        if (!matcher.matches()) {
            return;
        }

        ContentValues newValues = new ContentValues();
        newValues.put(MediaStore.Files.FileColumns.DATA, model.getFilePath());
        newValues.put(MediaStore.Images.ImageColumns.TITLE, model.getTitle());

        String whereClause = MediaStore.Files.FileColumns._ID + "=" + model.getId();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Updates the external video row whose _ID equals the id, setting its path and title to
        // the model's current values.
        contentResolver.update(uri, newValues, whereClause, null);
    }

    /**
     * 时分秒的时间转换成毫秒
     */
    public static long parseClockTime(String clockTimer) {
        Date date = null;
        //注意format的格式要与日期String的格式相匹配
        DateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        try {
            date = sdf.parse(clockTimer);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unreadable time counts as long, never as a short one.
            return Long.MAX_VALUE;
        }
        // Adding the raw offset undoes formatTimeOfDay: 01:02:05 parses to 3,725,000.
        long clockTimerl = date.getTime() + TimeZone.getDefault().getRawOffset();
        System.out.println("时间 " + clockTimer + " 等于: " + clockTimerl + " 秒");
        return clockTimerl;
    }
}
