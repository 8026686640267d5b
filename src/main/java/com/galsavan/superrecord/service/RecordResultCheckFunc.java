/*
 * An Rx map step for record results: it casts the item to Result and returns it if successful, and
 * otherwise throws IllegalStateException, which Rx delivers to the subscriber's error handler.
 */
package com.galsavan.superrecord.service;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class RecordResultCheckFunc implements Func1<Object, Object> {

    public static final RecordResultCheckFunc INSTANCE = new RecordResultCheckFunc();

    private RecordResultCheckFunc() {
    }

    @Override
    public final Object call(Object t) {

        Result result = (Result) t;
        if (!result.isSuccessful()) {
            throw new IllegalStateException("Record result is not successful");
        }
        return result;
    }
}
