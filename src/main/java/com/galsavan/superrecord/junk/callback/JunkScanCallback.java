package com.galsavan.superrecord.junk.callback;

import com.galsavan.superrecord.storage.model.JunkInfo;

import java.util.ArrayList;

/**
 * Events of JunkScanTask, the scan of shared storage for junk files. onScanStarted and
 * onScanProgress come on the worker thread, onScanFinished on the main thread, onScanTimeout on a
 * timer thread.
 */
public interface JunkScanCallback {

    void onScanStarted();

    /** One file found, in whichever category it matched. */
    void onScanProgress(JunkInfo junk);

    /** Each list holds the category's group (with the files as children), or is empty. */
    void onScanFinished(ArrayList<JunkInfo> apkGroups, ArrayList<JunkInfo> cacheGroups,
                        ArrayList<JunkInfo> tempGroups, ArrayList<JunkInfo> logGroups);

    void onScanTimeout();

    void onCancel();
}
