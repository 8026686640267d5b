/*
 * Single shared instance holding the application context. It empties the internal cache directory
 * and the external one, going depth first.
 */
package com.galsavan.superrecord.utils;

import android.content.Context;

import java.io.File;

/** Clears the app's cache directories (internal and external). */
public class CaCheUtil {
    private static CaCheUtil instance;
    private final Context context;

    private CaCheUtil(Context context) {
        // Keeps the application context, so the long-lived instance holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used. Later arguments are ignored.
     */
    public static synchronized CaCheUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CaCheUtil(context);
        }
        return instance;
    }

    /** Deletes everything inside the cache directories; the directories themselves stay. */
    public void clearAllCache() {
        clearDir(context.getCacheDir());
        clearDir(context.getExternalCacheDir());
    }

    private static void clearDir(File dir) {
        // A null directory, such as a missing external cache, or a listing that fails leaves
        // nothing to do.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Empties subdirectories first, because File.delete fails on a directory that
                // still has entries.
                clearDir(file);
            }
            file.delete();
        }
    }
}
