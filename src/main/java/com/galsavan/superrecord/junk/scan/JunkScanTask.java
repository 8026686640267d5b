/*
 * Walks external storage up to five directory levels below its root on an AsyncTask worker and
 * sorts files into four junk categories: APKs, cache, temp and log files, as decided by
 * JunkFileClassifier. Each category keeps one root JunkInfo whose children are the matched files
 * and whose size is their running sum, and onScanProgress is sent for every matched file. When the
 * walk ends, non-empty categories are sorted and placed into one-element group lists, which
 * onPostExecute delivers on the main thread. A 30-second timer reports a timeout unless the scan
 * has finished or was cancelled.
 */
package com.galsavan.superrecord.junk.scan;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.junk.JunkFileClassifier;
import com.galsavan.superrecord.junk.callback.JunkScanCallback;
import com.galsavan.superrecord.storage.model.AppVersionInfo;
import com.galsavan.superrecord.storage.model.JunkInfo;
import com.galsavan.superrecord.utils.FileUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class JunkScanTask extends AsyncTask<Void, Void, Void> {

    private JunkInfo apkJunk;
    private JunkInfo cacheJunk;
    private JunkInfo tempJunk;
    private JunkInfo logJunk;
    /**
     * The root is level 0 and subdirectories are entered only while level < maxLevel, so the
     * deepest folder listed is five levels down, e.g. root/a/b/c/d/e.
     */
    private final int maxLevel = 5;
    private ArrayList<JunkInfo> allJunk;
    /**
     * Each group list ends with zero or one element, the matching category root, depending on
     * whether any bytes were found.
     */
    private ArrayList<JunkInfo> apkGroups;
    private ArrayList<JunkInfo> cacheGroups;
    private ArrayList<JunkInfo> tempGroups;
    private ArrayList<JunkInfo> logGroups;
    private JunkScanCallback callback;

    /**
     * Cleared in onPostExecute so a later timer tick stays silent.
     */
    private boolean running = true;
    public JunkScanTask(JunkScanCallback scanCallBack) {
        callback = scanCallBack;
        apkJunk = new JunkInfo();
        cacheJunk = new JunkInfo();
        tempJunk = new JunkInfo();
        logJunk = new JunkInfo();
        allJunk = new ArrayList<>();
        apkGroups = new ArrayList<>();
        cacheGroups = new ArrayList<>();
        tempGroups = new ArrayList<>();
        logGroups = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //on timeout
        Observable.timer(30L, TimeUnit.SECONDS)
                .subscribe(this::onTimeout);
    }

    private void onTimeout(Long aLong) throws Exception {
        //超时
        if (running && !isCancelled()) {
            callback.onScanTimeout();
        }
    }
    @Override
    protected Void doInBackground(Void... voids) {
        callback.onScanStarted();
        // Only a cancel issued before the worker starts triggers onCancel. Later cancels stop the
        // walk early, and AsyncTask then skips onPostExecute.
        if (isCancelled()) {
            callback.onCancel();
            return null;
        }
        File rootDir = Environment.getExternalStorageDirectory();
        if (rootDir != null) {
            scanDirectory(rootDir, 0);
        }

        // A category whose files are all zero bytes keeps size 0 and is left out, even though it
        // has children.
        if (apkJunk.getSize() > 0) {
            Collections.sort(apkJunk.getChildren());
            Collections.reverse(apkJunk.getChildren());
            allJunk.add(apkJunk);
            apkGroups.add(apkJunk);
        }
        if (cacheJunk.getSize() > 0) {
            Collections.sort(cacheJunk.getChildren());
            Collections.reverse(cacheJunk.getChildren());
            allJunk.add(cacheJunk);
            cacheGroups.add(cacheJunk);
        }
        if (tempJunk.getSize() > 0) {
            Collections.sort(tempJunk.getChildren());
            Collections.reverse(tempJunk.getChildren());
            allJunk.add(tempJunk);
            tempGroups.add(tempJunk);
        }
        if (logJunk.getSize() > 0) {
            Collections.sort(logJunk.getChildren());
            Collections.reverse(logJunk.getChildren());
            allJunk.add(logJunk);
            logGroups.add(logJunk);
        }
        return null;
    }

    private void scanDirectory(File rootDir, int level) {
        if (rootDir != null &&
                rootDir.exists() &&
                level <= maxLevel) {
            if (!isCancelled()) {
                File[] files = rootDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (isCancelled()) {
                            break;
                        }
                        JunkInfo junkInfo = null;
                        // Classification is ordered, so a file matching several classifiers lands
                        // only in the first one: APK before cache, temp and log.
                        if (file.isFile()) {
                            if (JunkFileClassifier.isApkFile(file)) {
                                junkInfo = createJunkInfo(file);
                                apkJunk.getChildren().add(junkInfo);
                                apkJunk.setSize(apkJunk.getSize() + junkInfo.getSize());
                                //检测版本号
                                AppVersionInfo versionInfo = FileUtils.getApkInfo(file.getAbsolutePath());
                                // An APK is selected for cleaning only when the same or a newer
                                // version is installed. If the APK cannot be parsed, it keeps the
                                // checked state set in createJunkInfo.
                                if (versionInfo != null && !TextUtils.isEmpty(versionInfo.getPackageName())) {
                                    //已经安装
                                    junkInfo.isCheck(isInstalledVersionAtLeast(versionInfo.getVersionCode(),
                                            versionInfo.getPackageName()));
                                }
                            } else if (JunkFileClassifier.isCacheFile(file)) {
                                junkInfo = createJunkInfo(file);
                                cacheJunk.getChildren().add(junkInfo);
                                cacheJunk.setSize(cacheJunk.getSize() + junkInfo.getSize());
                            } else if (JunkFileClassifier.isTempFile(file)) {
                                junkInfo = createJunkInfo(file);
                                tempJunk.getChildren().add(junkInfo);
                                tempJunk.setSize(tempJunk.getSize() + junkInfo.getSize());
                            } else if (JunkFileClassifier.isLogFile(file)) {
                                junkInfo = createJunkInfo(file);
                                // Log files are listed but left unselected by default.
                                junkInfo.isCheck(false);
                                logJunk.getChildren().add(junkInfo);
                                logJunk.setSize(logJunk.getSize() + junkInfo.getSize());
                            }
                            if (junkInfo != null) {
                                callback.onScanProgress(junkInfo);
                            }
                        } else {
                            // Directories at maxLevel are not entered; the level check at the top
                            // of scanDirectory would also stop any deeper call.
                            if (level < maxLevel) {
                                scanDirectory(file, level + 1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断 versionCode 的应用程序，是否已经安装
     */
    private boolean isInstalledVersionAtLeast(int versionCode, String pkgName) {
        // Example: an APK with versionCode 20 and an installed versionCode of 25 returns true,
        // while an installed 15 returns false. A package that is not installed throws
        // NameNotFoundException and yields false.
        try {
            PackageInfo packageInfo = SuperRecordApplication.getInstance()
                    .getPackageManager().getPackageInfo(pkgName, 0);
            if (versionCode <= packageInfo.versionCode) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;
    }

    /**
     * Size is file.length() in bytes. Every entry starts checked; the APK and log branches may
     * change that afterwards.
     */
    private JunkInfo createJunkInfo(File file) {
        JunkInfo junkInfo = new JunkInfo();
        junkInfo.setSize(file.length())
                .setName(file.getName())
                .setPath(file.getAbsolutePath())
                .setChild(false)
                .setVisible(true)
                .isCheck(true);
        return junkInfo;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the main thread and only when the task was not cancelled, since AsyncTask calls
        // onCancelled instead, so a cancelled scan never reaches onScanFinished.
        callback.onScanFinished(apkGroups, cacheGroups, tempGroups, logGroups);
        running = false;
        super.onPostExecute(aVoid);
    }
}
