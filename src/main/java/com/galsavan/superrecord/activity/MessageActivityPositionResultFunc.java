/*
 * Holds a list position fixed at construction and, for each emitted Result, calls
 * MessageActivity.handleResult with that position and the Result before returning the Result
 * unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class MessageActivityPositionResultFunc implements Func1<Object, Object> {
    public final MessageActivity activity;
    public final int position;

    public MessageActivityPositionResultFunc(MessageActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override public final Object call(Object value) {
        MessageActivity activity = this.activity;
        int position = this.position;
        Result result = (Result) value;
        // Every Result this instance sees is reported under the same position.
        activity.handleResult(position, result);
        return result;
    }
}
