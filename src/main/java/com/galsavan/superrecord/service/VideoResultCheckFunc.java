/*
 * An Rx map step for video results: it casts the item to Result and passes it on only if
 * successful, and otherwise throws IllegalStateException, which ends the stream with an error.
 */
package com.galsavan.superrecord.service;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class VideoResultCheckFunc implements Func1<Object, Object> {

    public static final VideoResultCheckFunc INSTANCE = new VideoResultCheckFunc();

    private VideoResultCheckFunc() {
    }

    @Override
    public final Object call(Object t) {

        Result result = (Result) t;
        if (!result.isSuccessful()) {
            throw new IllegalStateException("Result unsuccessful");
        }
        return result;
    }
}
