package com.galsavan.superrecord.junk;

import java.io.File;
import java.util.Locale;

/**
 * Sorts files found on shared storage into junk categories by name.
 */
public class JunkFileClassifier {

    private JunkFileClassifier() {
    }

    /** Installer packages: *.apk. */
    public static boolean isApkFile(File file) {
        return hasExtension(file, ".apk");
    }

    /** Log files: *.log. */
    public static boolean isLogFile(File file) {
        return hasExtension(file, ".log");
    }

    /** Temporary files: *.tmp and *.temp. */
    public static boolean isTempFile(File file) {
        return hasExtension(file, ".tmp") || hasExtension(file, ".temp");
    }

    /** Cache files: *.cache, and any file inside a folder named ".cache". */
    public static boolean isCacheFile(File file) {
        File parent = file.getParentFile();
        return hasExtension(file, ".cache") || (parent != null && ".cache".equalsIgnoreCase(parent.getName()));
    }

    private static boolean hasExtension(File file, String extension) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.length() > extension.length() && name.endsWith(extension);
    }
}
