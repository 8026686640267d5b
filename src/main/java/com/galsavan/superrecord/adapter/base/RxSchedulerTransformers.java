/*
 * Supplies reusable transformers for compose that subscribe on the IO scheduler and deliver
 * results either on IO threads or on the Android main thread.
 */
package com.galsavan.superrecord.adapter.base;

import io.reactivex.ObservableTransformer;
import io.reactivex.CompletableTransformer;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulerTransformers {

    //IoToIo
    public static <T> ObservableTransformer<T, T> ioToIoSingle() {
        // Works on Observable; both operators use io, so subscription and every emission stay on
        // IO threads.
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    //IoToIo
    public static <T> FlowableTransformer<T, T> ioToIoObservable() {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    //IoToMain
    public static <T> ObservableTransformer<T, T> ioToMainSingle() {
        // subscribeOn moves the upstream work to io, while observeOn hands every emission and
        // terminal event to the main thread, where views may be touched.
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static CompletableTransformer ioToMainCompletable() {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same io-to-main pairing, applied to a Flowable.
     */
    public static <T> FlowableTransformer<T, T> ioToMainObservable() {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
