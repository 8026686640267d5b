package com.galsavan.superrecord.utils;

import io.reactivex.disposables.Disposable;

/**
 * Ends an RxJava 2 subscription that may be null or already ended.
 */
public final class DisposeUtils {

    private DisposeUtils() {
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
