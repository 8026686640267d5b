/*
 * Reports device storage totals and file sizes, deletes recording files in given folders, and
 * formats byte counts as text. queryMyPhone sums volume sizes found through reflective
 * StorageManager calls and returns them in a map under the KEY_ constant strings. On O and later
 * it uses getTotalSize for a volume's full capacity, and getUnit or getUnitFloat can then render
 * the values. Folder sizing recurses through getFileSizes into getFileSize. Deletion recurses
 * through getFileSizesDelete, which shares clearStorage's rule of keeping files whose names end in
 * the four listed suffixes.
 */
package com.galsavan.superrecord.utils;

import android.annotation.TargetApi;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class StorageUtil {
    public static final String KEY_AVAILABLE = "available";
    public static final String KEY_TOTAL = "total";
    public static final String KEY_USED = "used";
    public static final String KEY_SYSTEM = "system";
    public static final int NO_SUCH_METHOD = 1;
    public static final int WITHOUT_PERMISSION = 0;
    public static final int OTHER_ERROR = 2;
    /**
     * Unit labels indexed by how many times getUnit or getUnitFloat divided by the base; their
     * loops cap the index at 4, so it stays within this array.
     */
    private static String[] units = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Returns the total byte capacity StorageStatsManager reports for the volume with the given
     * UUID string, using the default volume UUID when the string is null or empty; returns -1 if
     * the service is absent or any call, such as parsing a malformed UUID, throws.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static long getTotalSize(Context context, String fsUuid) {
        try {
            UUID id = null;
            if (TextUtils.isEmpty(fsUuid)) {
                id = StorageManager.UUID_DEFAULT;
            } else {
                id = UUID.fromString(fsUuid);
            }
            StorageStatsManager storageStatsManager = context.getSystemService(StorageStatsManager.class);
            return storageStatsManager != null ? storageStatsManager.getTotalBytes(id) : -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Builds a map of total, used, available and system byte counts. Above API level M it walks
     * the volume list; at M and below it reads StatFs for the external storage directory and
     * stores -1 as system.
     */
    public static HashMap<String, Long> queryMyPhone(Context context) {
        HashMap<String, Long> map = new HashMap<>();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            long used_size = 0;
            long total_size = 0;
            long system_size = 0;
            try {
                // getVolumes, the type field and the volume methods are all looked up by name
                // through reflection; any lookup or invoke failure jumps to the catch and ends the
                // walk.
                List<?> volumes = (List<?>) storageManager.getClass().getDeclaredMethod("getVolumes").invoke(storageManager);
                Iterator<?> iterator = volumes.iterator();
                Field type = null;
                while (iterator.hasNext()) {
                    Object volume = iterator.next();
                    // The type Field is resolved once from the first volume and reused for every
                    // later one.
                    if (type == null) {
                        type = volume.getClass().getField("type");
                    }
                    int typeCode = type.getInt(volume);
                    long secondranSpace;
                    // For type 1 volumes the capacity comes from the platform where possible:
                    // StorageStatsManager on O and later, the reflective getPrimaryStorageSize on
                    // N_MR1, otherwise 0.
                    if (typeCode == 1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String fsUuid = (String) volume.getClass().getDeclaredMethod("getFsUuid").invoke(volume);
                            secondranSpace = getTotalSize(context,fsUuid);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            Method method = StorageManager.class.getMethod("getPrimaryStorageSize");
                            secondranSpace = (long)method.invoke(storageManager);
                        } else {
                            secondranSpace = 0L;
                        }

                        boolean removable = (boolean) volume.getClass().getDeclaredMethod("isMountedReadable").invoke(volume);
                        if (removable) {
                            File pathFile = (File) volume.getClass().getDeclaredMethod("getPath").invoke(volume);
                            // A zero capacity falls back to the mount's own total, which makes the
                            // system share 0. Example: capacity 64e9, mount total 50e9 and free
                            // 20e9 give system 14e9, used 44e9 and total 64e9, so available
                            // becomes 20e9.
                            if (secondranSpace == 0) {
                                secondranSpace = pathFile.getTotalSpace();
                            }
                            system_size = secondranSpace - pathFile.getTotalSpace();
                            used_size += secondranSpace - pathFile.getFreeSpace();
                            total_size += secondranSpace;
                        }
                    } else if (typeCode == 0) {
                        boolean removable = (boolean) volume.getClass().getDeclaredMethod("isMountedReadable").invoke(volume);
                        if (removable) {
                            File pathFile = (File) volume.getClass().getDeclaredMethod("getPath").invoke(volume);
                            used_size += pathFile.getTotalSpace() - pathFile.getFreeSpace();
                            total_size += pathFile.getTotalSpace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 出错时仍写入已累计的数值
            map.put("total", total_size);
            // Available is derived as total minus used rather than read from the volume.
            map.put("available", total_size - used_size);
            map.put("used", used_size);
            map.put("system", system_size);
        } else {
            // StatFs block counts are multiplied by the block size to get bytes; available blocks
            // give the free figure.
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            long total_blcok = statFs.getBlockSizeLong();
            long total_size = statFs.getBlockCountLong() * total_blcok;
            long free_size = statFs.getAvailableBlocksLong() * total_blcok;
            map.put("total", total_size);
            map.put("used", total_size - free_size);
            map.put("available", free_size);
            map.put("system", -1L);
        }
        return map;
    }

    /**
     * Walks each given folder, deleting plain files and recursing into subfolders with
     * getFileSizesDelete. Folders themselves are kept, and files whose names end in hend1 or vend1
     * with .mp4 or .ts are skipped. Delete results are not checked, so true only means the walk
     * finished without throwing.
     */
    public static boolean clearStorage(List<File> list) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            File[] files = list.get(i).listFiles();
            for (int j = 0; j < files.length; j++) {
                if (files[j].isDirectory()) {
                    getFileSizesDelete(files[j]);
                } else {
                    if (files[j].getName().endsWith("hend1.mp4")) {
                        continue;
                    }
                    if (files[j].getName().endsWith("vend1.mp4")) {
                        continue;
                    }
                    if (files[j].getName().endsWith("hend1.ts")) {
                        continue;
                    }
                    if (files[j].getName().endsWith("vend1.ts")) {
                        continue;
                    }
                    files[j].delete();
                }
            }
        }
        return true;
    }

    /**
     * 获取指定文件大小
     */
    public static long getFileSize(File file) throws Exception {
        // Reads the size through the file's channel; a missing file yields 0 and is created as an
        // empty file before returning.
        long size = 0;
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                size = fis.getChannel().size();
            }
        } else {
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * Sums the sizes of files directly inside each folder and, via getFileSizes, in all nested
     * folders; a folder whose listing is null adds nothing.
     */
    public static long getFileSizeLists(List<File> list) throws Exception {
        long size = 0;
        for (int i = 0; i < list.size(); i++) {
            File[] files = list.get(i).listFiles();
            if (files == null) {
                continue;
            }
            for (int j = 0; j < files.length; j++) {
                if (files[j].isDirectory()) {
                    size = size + getFileSizes(files[j]);
                } else {
                    size = size + getFileSize(files[j]);
                }
            }
        }
        return size;
    }

    /**
     * Returns the recursive size of the files under f, descending into each subdirectory.
     */
    public static long getFileSizes(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * Recursive counterpart of clearStorage's inner loop: deletes files under f at every depth,
     * keeps those with the same four name suffixes, and leaves all directories in place.
     */
    public static void getFileSizesDelete(File f) throws Exception {
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                getFileSizesDelete(flist[i]);
            } else {
                if (flist[i].getName().endsWith("hend1.mp4")) {
                    continue;
                }
                if (flist[i].getName().endsWith("vend1.mp4")) {
                    continue;
                }
                if (flist[i].getName().endsWith("hend1.ts")) {
                    continue;
                }
                if (flist[i].getName().endsWith("vend1.ts")) {
                    continue;
                }
                flist[i].delete();
            }
        }
    }

    /**
     * Returns the last six characters of the upper-cased NetUtil.md5 result for the decimal text
     * of mum.
     */
    public static String getRamdomString(int mum) {
        int tmp = mum;
        String text = NetUtil.md5("" + tmp);
        text = text.toUpperCase();
        text = text.substring(text.length() - 6);
        return text;
    }

    /**
     * Divides by 1000 or 1024 until the value is at most the base or TB is reached, then truncates
     * to a whole number with a leading space. Example with base 1000: 1,500,000 becomes 1500, then
     * 1.5 at index 2, giving " 1 MB".
     */
    public static String getUnit(Long val) {

//Lollipop 及以上按10的n次方计算；低版本则为2的n次方
        int base = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 1000 : 1024;
        int index = 0;
        float fval = val.floatValue();
        while (fval > base && index < 4) {
            fval = fval / base;
            index++;
        }

        // The loop divides only values above the base, so this branch is reached only for zero or
        // negative input, which prints as 0 KB with no leading space.
        if (fval < 0.006) {
            return "0" + " " + "KB";
        }

        return String.format(Locale.getDefault(), " %d %s", (int) fval, units[index]);
    }

    /**
     * Same scaling as getUnit but keeps two decimals, so with base 1000, 1,500,000 gives " 1.50
     * MB"; the decimal separator follows the default locale.
     */
    public static String getUnitFloat(Long val) {

//Lollipop 及以上按10的n次方计算；低版本则为2的n次方
        int base = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 1000 : 1024;
        int index = 0;
        float fval = val.floatValue();
        while (fval > base && index < 4) {
            fval = fval / base;
            index++;
        }

        if (fval < 0.006) {
            return "0" + " " + "KB";
        }

        return String.format(Locale.getDefault(), " %.2f %s", fval, units[index]);
    }
}
