/*
 * Observer base whose onComplete does nothing and whose final onError forwards to an overridable
 * _onError, whose boolean result is discarded here.
 */
package com.galsavan.superrecord.adapter.base;

import io.reactivex.observers.DisposableObserver;

public abstract class RxSimpleObserver<T> extends DisposableObserver<T> {
    @Override
    public void onComplete() {

    }

    @Override
    public final void onError(Throwable e) {
        _onError(e);
    }

    protected boolean _onError(Throwable e) {
        return false;
    }
}
