/*
 * JunkScanner is a process-wide singleton: call init once, then getInstance. startScan launches
 * both tasks, and each task's callbacks carry the generation number that was current when they
 * were made. Every synchronized handler drops calls whose number is no longer current or whose
 * side is already done. Progress is both kept, for the timeout path, and forwarded to the
 * listener. Once both sides are done, deliverIfDone builds the lists and posts the listener calls
 * to the main thread.
 */
package com.galsavan.superrecord.scanner;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.galsavan.superrecord.junk.JunkFileClassifier;
import com.galsavan.superrecord.junk.callback.CacheScanCallback;
import com.galsavan.superrecord.junk.callback.JunkScanCallback;
import com.galsavan.superrecord.junk.scan.AppCacheScanTask;
import com.galsavan.superrecord.junk.scan.JunkScanTask;
import com.galsavan.superrecord.storage.model.AppProcessInfo;
import com.galsavan.superrecord.storage.model.JunkInfo;
import com.galsavan.superrecord.storage.model.JunkItem;
import com.galsavan.superrecord.storage.model.JunkScanResult;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the two junk scans side by side, the file scan of shared storage (JunkScanTask) and the
 * app cache scan (AppCacheScanTask), and hands the combined result to the listener on the main
 * thread. A scan that runs into its timeout is cancelled and counts with what it had found so far.
 */
public class JunkScanner {

    public interface JunkScanListener {
        /** Last call of a scan, after onJunkGroup. */
        void onScanFinished();

        /** Everything found, one list per kind (empty lists, never null). */
        void onJunkGroup(JunkScanResult junks);

        /** The app's own running processes. */
        void onProcessList(ArrayList<AppProcessInfo> processes);

        /** Each junk file as the file scan finds it (worker thread). */
        void onOverScanJunk(JunkInfo junk);

        void onScanResult(ArrayList<JunkInfo> apkList, ArrayList<JunkInfo> logList,
                          ArrayList<JunkInfo> tempList, ArrayList<JunkInfo> bigFileList);

        void onSysCacheList(ArrayList<JunkInfo> sysCacheList);

        /** Each app as the cache scan looks at it (worker thread). */
        void onSysCacheJunk(JunkInfo junk);
    }

    private static JunkScanner instance;

    /**
     * This is the application context, because init takes getApplicationContext.
     */
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeakReference<JunkScanListener> listenerRef = new WeakReference<>(null);

    /**
     * Raised by each startScan. A callback whose captured number differs belongs to an older scan
     * and is ignored.
     */
    private int generation;
    private JunkScanTask fileTask;
    private AppCacheScanTask cacheTask;
    /**
     * Once a side's flag is set, any later progress, finish or timeout from that side is ignored.
     * As a result, a finish that arrives after a timeout is dropped.
     */
    private boolean fileDone;
    private boolean cacheDone;
    /**
     * Entries forwarded so far. A timeout builds its partial result from these lists.
     */
    private final List<JunkInfo> fileProgress = new ArrayList<>();
    private final List<JunkInfo> cacheProgress = new ArrayList<>();
    /**
     * All six fields are null from startScan until the matching side finishes, and deliverIfDone
     * reads them only when both sides are done.
     */
    private List<JunkInfo> apkFiles;
    private List<JunkInfo> cacheFiles;
    private List<JunkInfo> tempFiles;
    private List<JunkInfo> logFiles;
    private List<JunkInfo> appCaches;
    private List<JunkInfo> residualFolders;

    private JunkScanner(Context context) {
        this.context = context;
    }

    /**
     * Only the first call has an effect, and later contexts are ignored.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new JunkScanner(context.getApplicationContext());
        }
    }

    public static synchronized JunkScanner getInstance() {
        if (instance == null) {
            throw new IllegalStateException("JunkScanner.init(Context) must be called first");
        }
        return instance;
    }

    /** Held weakly, so a closed screen is not kept alive by the scanner. */
    public void setScanListener(JunkScanListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    /** Starts a new scan; a scan still running is cancelled and its results dropped. */
    public synchronized void startScan() {
        // Old tasks may still call back after cancel. The generation check below makes those calls
        // no-ops.
        if (fileTask != null) {
            fileTask.cancel(true);
        }
        if (cacheTask != null) {
            cacheTask.cancel(true);
        }
        final int scan = ++generation;
        fileDone = false;
        cacheDone = false;
        fileProgress.clear();
        cacheProgress.clear();
        apkFiles = cacheFiles = tempFiles = logFiles = appCaches = residualFolders = null;

        fileTask = new JunkScanTask(new JunkScanCallback() {
            @Override
            public void onScanStarted() {
            }

            @Override
            public void onScanProgress(JunkInfo junk) {
                // The junk is forwarded only when it was recorded, that is, for the current scan
                // before its file side is done. The listener runs on the calling worker thread,
                // outside the lock.
                if (recordFileProgress(scan, junk)) {
                    JunkScanListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onOverScanJunk(junk);
                    }
                }
            }

            @Override
            public void onScanFinished(ArrayList<JunkInfo> apkGroups, ArrayList<JunkInfo> cacheGroups,
                                       ArrayList<JunkInfo> tempGroups, ArrayList<JunkInfo> logGroups) {
                // The tasks report groups. children flattens each list into the entries those
                // groups hold.
                fileScanFinished(scan, children(apkGroups), children(cacheGroups), children(tempGroups),
                        children(logGroups));
            }

            @Override
            public void onScanTimeout() {
                fileScanTimedOut(scan);
            }

            @Override
            public void onCancel() {
            }
        });
        cacheTask = new AppCacheScanTask(new CacheScanCallback() {
            @Override
            public void onScanStarted() {
            }

            @Override
            public void onScanProgress(JunkInfo junk) {
                if (recordCacheProgress(scan, junk)) {
                    JunkScanListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSysCacheJunk(junk);
                    }
                }
            }

            @Override
            public void onScanFinished(ArrayList<JunkInfo> cacheGroups, ArrayList<JunkInfo> residualGroups) {
                cacheScanFinished(scan, children(cacheGroups), children(residualGroups));
            }

            @Override
            public void onScanTimeout() {
                cacheScanTimedOut(scan);
            }

            @Override
            public void onCancel() {
            }
        });
        // THREAD_POOL_EXECUTOR runs the two tasks in parallel instead of one after the other.
        fileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        cacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private synchronized boolean recordFileProgress(int scan, JunkInfo junk) {
        if (scan != generation || fileDone) {
            return false;
        }
        fileProgress.add(junk);
        return true;
    }

    private synchronized boolean recordCacheProgress(int scan, JunkInfo junk) {
        if (scan != generation || cacheDone) {
            return false;
        }
        // Apps with size 0 are still forwarded to the listener but are not kept, so a timeout
        // result lists only apps with something to clean.
        if (junk.getSize() > 0) {
            cacheProgress.add(junk);
        }
        return true;
    }

    private synchronized void fileScanFinished(int scan, List<JunkInfo> apk, List<JunkInfo> cache,
                                               List<JunkInfo> temp, List<JunkInfo> log) {
        if (scan != generation || fileDone) {
            return;
        }
        fileDone = true;
        apkFiles = apk;
        cacheFiles = cache;
        tempFiles = temp;
        logFiles = log;
        deliverIfDone(scan);
    }

    private synchronized void fileScanTimedOut(int scan) {
        if (scan != generation || fileDone) {
            return;
        }
        // The lock is reentrant, so this synchronized method can call the synchronized
        // fileScanFinished below. That call sets fileDone, and any later calls from the cancelled
        // task are then dropped.
        fileTask.cancel(true);
        // What was found so far, sorted into the same kinds the file scan uses.
        List<JunkInfo> apk = new ArrayList<>();
        List<JunkInfo> cache = new ArrayList<>();
        List<JunkInfo> temp = new ArrayList<>();
        List<JunkInfo> log = new ArrayList<>();
        // The checks run in this order, so a file matching several kinds goes to the first match.
        // A file matching none of them is counted as a log.
        for (JunkInfo junk : fileProgress) {
            File file = new File(junk.getPath());
            if (JunkFileClassifier.isApkFile(file)) {
                apk.add(junk);
            } else if (JunkFileClassifier.isCacheFile(file)) {
                cache.add(junk);
            } else if (JunkFileClassifier.isTempFile(file)) {
                temp.add(junk);
            } else {
                log.add(junk);
            }
        }
        fileScanFinished(scan, apk, cache, temp, log);
    }

    private synchronized void cacheScanFinished(int scan, List<JunkInfo> caches, List<JunkInfo> residual) {
        if (scan != generation || cacheDone) {
            return;
        }
        cacheDone = true;
        appCaches = caches;
        residualFolders = residual;
        deliverIfDone(scan);
    }

    private synchronized void cacheScanTimedOut(int scan) {
        if (scan != generation || cacheDone) {
            return;
        }
        cacheTask.cancel(true);
        // Leftover folders arrive only with the task's own finish, so a timed-out cache scan
        // delivers none. The progress list is copied, so clearing it in a later startScan cannot
        // change this result.
        cacheScanFinished(scan, new ArrayList<>(cacheProgress), new ArrayList<>());
    }

    /**
     * This method is not synchronized itself. It is called only from synchronized methods, so it
     * already runs under the lock.
     */
    private void deliverIfDone(int scan) {
        if (!fileDone || !cacheDone) {
            return;
        }
        // App caches come first, followed by the cache files from the file scan.
        final ArrayList<JunkInfo> sysCache = new ArrayList<>(appCaches);
        sysCache.addAll(cacheFiles);
        final ArrayList<JunkInfo> apk = new ArrayList<>(apkFiles);
        final ArrayList<JunkInfo> temp = new ArrayList<>(tempFiles);
        final ArrayList<JunkInfo> log = new ArrayList<>(logFiles);
        final ArrayList<JunkInfo> residual = new ArrayList<>(residualFolders);
        // Nothing in this class fills this list, so big files are always delivered empty.
        final ArrayList<JunkInfo> bigFiles = new ArrayList<>();
        final ArrayList<AppProcessInfo> processes = runningProcesses();

        // Sums only the five junk lists. For example, 30 + 10 + 0 + 2 + 5 bytes gives 47.
        // Processes and big files add nothing.
        long total = sizeOf(sysCache) + sizeOf(apk) + sizeOf(temp) + sizeOf(log) + sizeOf(residual);
        final JunkScanResult result = new JunkScanResult(
                toItems(apk, JunkItem.TYPE_APK),
                processItems(processes),
                toItems(sysCache, JunkItem.TYPE_SYS_CACHE),
                toItems(temp, JunkItem.TYPE_TEMP),
                toItems(log, JunkItem.TYPE_LOG),
                toItems(bigFiles, JunkItem.TYPE_BIG_FILE),
                toItems(residual, JunkItem.TYPE_RESIDUAL));
        result.setTotalSize(total);

        // A startScan that runs between this post and its execution makes the result stale, so the
        // generation is checked again. The lock is held only for that read.
        mainHandler.post(() -> {
            synchronized (JunkScanner.this) {
                if (scan != generation) {
                    return;
                }
            }
            JunkScanListener listener = listenerRef.get();
            if (listener == null) {
                return;
            }
            // The listener calls always run in this order.
            listener.onProcessList(processes);
            listener.onSysCacheList(sysCache);
            listener.onScanResult(apk, log, temp, bigFiles);
            listener.onJunkGroup(result);
            listener.onScanFinished();
        });
    }

    private ArrayList<AppProcessInfo> runningProcesses() {
        ArrayList<AppProcessInfo> processes = new ArrayList<>();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null list yields an empty process list instead of failing.
        List<ActivityManager.RunningAppProcessInfo> running = manager != null ? manager.getRunningAppProcesses() : null;
        if (running != null) {
            for (ActivityManager.RunningAppProcessInfo process : running) {
                AppProcessInfo info = new AppProcessInfo();
                info.setProcessName(process.processName);
                info.setPid(process.pid);
                info.setUid(process.uid);
                processes.add(info);
            }
        }
        return processes;
    }

    /**
     * An empty list gives 0.
     */
    private static long sizeOf(List<JunkInfo> entries) {
        long size = 0;
        for (JunkInfo junk : entries) {
            size += junk.getSize();
        }
        return size;
    }

    /**
     * A null list gives an empty result. Only one level is flattened, so children of a child stay
     * inside it.
     */
    private static ArrayList<JunkInfo> children(List<JunkInfo> groups) {
        ArrayList<JunkInfo> entries = new ArrayList<>();
        if (groups != null) {
            for (JunkInfo group : groups) {
                entries.addAll(group.getChildren());
            }
        }
        return entries;
    }

    private static ArrayList<JunkItem> toItems(List<JunkInfo> entries, int type) {
        ArrayList<JunkItem> items = new ArrayList<>();
        for (JunkInfo junk : entries) {
            // Each item takes the tick state of its entry.
            items.add(new JunkItem(junk, type).setCheck(junk.isCheck()));
        }
        return items;
    }

    private static ArrayList<JunkItem> processItems(List<AppProcessInfo> processes) {
        ArrayList<JunkItem> items = new ArrayList<>();
        for (AppProcessInfo process : processes) {
            items.add(new JunkItem(process));
        }
        return items;
    }
}
