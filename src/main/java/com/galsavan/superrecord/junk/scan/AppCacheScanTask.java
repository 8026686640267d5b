/*
 * Estimates the external cache size of every installed app and finds leftover app folders, on an
 * AsyncTask worker, then reports both as grouped JunkInfo trees to a CacheScanCallback.
 * doInBackground walks the installed apps, recording each name in knownPackages and measuring that
 * app's external cache folder through scanPackageCache. buildResult then lists the shared parent
 * of all app data folders and treats unknown names starting with com. or cn. as residual files. A
 * 30-second RxJava timer started in onPreExecute reports a timeout unless the volatile scanning
 * flag has been cleared or the task was cancelled. The start, progress and finish callbacks made
 * from doInBackground run on the worker thread, not the main thread.
 */
package com.galsavan.superrecord.junk.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.junk.callback.CacheScanCallback;
import com.galsavan.superrecord.storage.model.JunkInfo;
import com.galsavan.superrecord.utils.FileUtils;

import io.reactivex.Observable;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class AppCacheScanTask extends AsyncTask<Void, Void, Void> {

    /**
     * totalCount counts installed apps and completedCount counts measured apps; both only ever
     * increase.
     */
    private int totalCount, completedCount;
    private ArrayList<JunkInfo> packageCaches;
    /**
     * Used as a set of installed package names: key and value are the same name, and buildResult
     * only checks get(...) for null.
     */
    private HashMap<String, String> knownPackages;
    private ArrayList<JunkInfo> residualFiles;
    private long totalCacheSize = 0;
    private CacheScanCallback callback;

    /**
     * Volatile because the timer callback reads it on an RxJava thread while doInBackground clears
     * it on the AsyncTask worker.
     */
    private volatile boolean scanning = true;

    public AppCacheScanTask(CacheScanCallback callBack) {
        callback = callBack;
    }

    /**
     * Runs on the main thread before doInBackground. The timer fires once, on RxJava's computation
     * scheduler, after 30 seconds, and no reference to the subscription is kept, so onTimeout
     * relies on the flags to stay quiet once the scan is done.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //on timeout
        Observable.timer(30L, TimeUnit.SECONDS)
                .subscribe(this::onTimeout);
    }

    private void onTimeout(Long aLong) throws Exception {
        //超时
        if (scanning && !isCancelled()) {
            callback.onScanTimeout();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        callback.onScanStarted();
        // Only a cancel issued before the worker starts is reported through onCancel. Later
        // cancels make each helper return early, and buildResult then never calls onScanFinished.
        if (isCancelled()) {
            callback.onCancel();
            return null;
        }
        PackageManager pm = SuperRecordApplication.getInstance().getPackageManager();
        PackageStatsObserver packageStatsObserver = new PackageStatsObserver();
        packageCaches = new ArrayList<>();
        knownPackages = new HashMap<>();
        residualFiles = new ArrayList<>();
        // Installed apps are known, so their folders are not taken for leftovers; their caches
        // are counted.
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            knownPackages.put(app.packageName, app.packageName);
            totalCount++;
            scanPackageCache(app.packageName);
        }
        buildResult();
        // Cleared only after buildResult has delivered its result, so a timer firing while results
        // are being built still reports a timeout.
        scanning = false;
        return null;
    }

    /**
     * Looks up the hidden PackageManager.getPackageSizeInfo(String, IPackageStatsObserver) method
     * by reflection and invokes it. The sizes arrive later in the observer, and reflection
     * failures are only printed.
     */
    private void queryPackageSize(String pkgName, android.content.pm.IPackageStatsObserver.Stub packageStatsObserver) {
        if (isCancelled()) {
            return;
        }
        //using java reflect method to call
        try {
            PackageManager pm = SuperRecordApplication.getInstance().getPackageManager();
            Method getPackageSizeInfo = pm.getClass().getMethod(
                    "getPackageSizeInfo",
                    String.class, android.content.pm.IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(pm, pkgName, packageStatsObserver);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    /**
     * Measures one app's external cache folder by rewriting this app's own external cache path.
     * Example: if getExternalCacheDir() is /storage/emulated/0/Android/data/<own package>/cache
     * and packageName is com.example.notes, the candidate is
     * /storage/emulated/0/Android/data/com.example.notes/cache; every occurrence of the own
     * package name in the path is replaced.
     */
    private void scanPackageCache(String packageName) {
        if (isCancelled()) {
            return;
        }
        completedCount++;
        //检查每个应用的缓存
        JunkInfo junkInfo = new JunkInfo();
        // Null when external storage is unavailable, in which case the JunkInfo stays unfilled.
        File file = SuperRecordApplication.getInstance().getExternalCacheDir();

        if (file != null) {
            String pkgCachePath = file.getAbsolutePath().replace(
                    SuperRecordApplication.getInstance().getPackageName(),
                    packageName);

            file = new File(pkgCachePath);
            if (file.exists()) {
                if (file.isDirectory()) {
                    junkInfo.setPackageName(packageName)
                            .setName(packageName)
                            .setSize(FileUtils.getDirectorySize(file))
                            .setPath(file.getAbsolutePath());
                }
            }
        }

        // Apps without an existing cache directory keep an unfilled JunkInfo and stay out of the
        // totals, but they are still sent to onScanProgress below.
        if (junkInfo.getSize() > 0) {
            //add to package cache
            packageCaches.add(junkInfo);
            totalCacheSize += junkInfo.getSize();
        }

        callback.onScanProgress(junkInfo);
    }

    /**
     * Receives the asynchronous getPackageSizeInfo results on a binder thread. A successful result
     * counts the app's internal plus external cache bytes, e.g. 4096 + 8192 = 12288.
     */
    private class PackageStatsObserver extends android.content.pm.IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            completedCount++;
            if (succeeded) {
                if (pStats != null) {
                    JunkInfo junkInfo = new JunkInfo();
                    junkInfo.setPackageName(pStats.packageName)
                            .setName(pStats.packageName)
                            .setSize(pStats.cacheSize + pStats.externalCacheSize);

                    if (junkInfo.getSize() > 0) {
                        //add to package cache
                        packageCaches.add(junkInfo);
                        totalCacheSize += junkInfo.getSize();
                    }

                    callback.onScanProgress(junkInfo);
                }
            }

            if (completedCount == totalCount) {
                //缓存与文件扫描完成

                JunkInfo rootCache = new JunkInfo();
                rootCache.setName(SuperRecordApplication.getInstance().getString(R.string.system_cache))
                        .setSize(totalCacheSize)
                        .setChildren(packageCaches)
                        .setVisible(true)
                        .setChild(false)
                        .isCheck(false);

                //排序
                Collections.sort(packageCaches);
                Collections.reverse(packageCaches);

                ArrayList<JunkInfo> cacheGroups = new ArrayList<>();
                cacheGroups.add(rootCache);

            }
        }
    }

    /**
     * Finds leftover folders and hands both groups to onScanFinished. Example: a cache path
     * /storage/emulated/0/Android/data/<own package>/cache splits to paths[0] =
     * /storage/emulated/0/Android/data/, whose children are the per-app folders.
     */
    private void buildResult() {
        if (isCancelled()) {
            return;
        }
        //遍历包名
        long fileSize = 0;
        File file = SuperRecordApplication.getInstance().getExternalCacheDir();
        if (file != null) {
            String path = file.getAbsolutePath();
            String[] paths = path.split(SuperRecordApplication.getInstance().getPackageName());
            if (paths.length > 0) {
                File cacheRootPath = new File(paths[0]);
                file = cacheRootPath;
                File[] files = file.listFiles();
                if (files != null) {
                    for (File _file : files) {
                        String tmpPath = _file.getName();
                        // Folders of installed apps are skipped, and among the rest only names
                        // starting with com. or cn. count as leftovers, so other folder names are
                        // ignored.
                        if (knownPackages.get(tmpPath) == null) {
                            if (tmpPath.startsWith("com.") ||
                                    tmpPath.startsWith("cn.")) {
                                //疑似包名
                                JunkInfo junkInfo = new JunkInfo();
                                junkInfo.setPackageName(tmpPath)
                                        .setName(tmpPath)
                                        .setSize(FileUtils.getDirectorySize(_file))
                                        .setPath(_file.getAbsolutePath());
                                residualFiles.add(junkInfo);
                                fileSize += junkInfo.getSize();
                            }
                        }
                    }
                }
            }
        }

        // The cache group's total is the totalCacheSize summed in scanPackageCache, not recomputed
        // from the children.
        JunkInfo rootCache = new JunkInfo();
        rootCache.setName(SuperRecordApplication.getInstance().getString(R.string.system_cache))
                .setSize(totalCacheSize)
                .setChildren(packageCaches)
                .setVisible(true)
                .setChild(false)
                .isCheck(false);

        //排序
        Collections.sort(packageCaches);
        Collections.reverse(packageCaches);

        // Each group list holds exactly one root JunkInfo, whose children are the individual
        // entries.
        ArrayList<JunkInfo> cacheGroups = new ArrayList<>();
        cacheGroups.add(rootCache);

        JunkInfo rootRes = new JunkInfo();
        rootRes.setName("残留文件")
                .setSize(fileSize)
                .setChildren(residualFiles)
                .setVisible(true)
                .setChild(false)
                .isCheck(false);

        Collections.sort(residualFiles);
        Collections.reverse(residualFiles);

        ArrayList<JunkInfo> residualGroups = new ArrayList<>();
        residualGroups.add(rootRes);
        // Called on the worker thread, so a callback that updates views must switch to the main
        // thread itself.
        callback.onScanFinished(cacheGroups, residualGroups);
    }
}
