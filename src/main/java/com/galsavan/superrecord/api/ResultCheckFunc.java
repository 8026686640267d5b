/*
 * An Rx map step that casts each emitted item to Result and passes it on unchanged; an item of any
 * other type throws ClassCastException.
 */
package com.galsavan.superrecord.api;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ResultCheckFunc implements Func1<Object, Object> {

    public static final ResultCheckFunc INSTANCE = new ResultCheckFunc();

    private ResultCheckFunc() {
    }

    @Override
    public final Object call(Object t) {

        Result result = (Result) t;
        result.isSuccessful();
        return result;
    }
}
