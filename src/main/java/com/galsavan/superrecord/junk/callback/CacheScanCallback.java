package com.galsavan.superrecord.junk.callback;

import com.galsavan.superrecord.storage.model.JunkInfo;

import java.util.ArrayList;

/**
 * Events of AppCacheScanTask, the scan of app caches and leftover app folders. All but
 * onScanTimeout (timer thread) come on the worker thread.
 */
public interface CacheScanCallback {

    void onScanStarted();

    /** One app looked at; its size is 0 when it had no cache to count. */
    void onScanProgress(JunkInfo junk);

    /** One group each, holding the app caches and the leftover folders as children. */
    void onScanFinished(ArrayList<JunkInfo> cacheGroups, ArrayList<JunkInfo> residualGroups);

    void onScanTimeout();

    void onCancel();
}
