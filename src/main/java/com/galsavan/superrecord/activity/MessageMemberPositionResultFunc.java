/*
 * Captures a position once and, for each emitted Result, reports both to
 * MessageMemberActivity.onDeleteDone, then returns the Result unchanged for later steps.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class MessageMemberPositionResultFunc implements Func1<Object, Object> {
    public final MessageMemberActivity activity;
    public final int position;

    public MessageMemberPositionResultFunc(MessageMemberActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override public final Object call(Object value) {
        MessageMemberActivity activity = this.activity;
        int position = this.position;
        Result result = (Result) value;
        // The position is the value given to the constructor, unchanged between calls since the
        // field is final.
        activity.onDeleteDone(position, result);
        return result;
    }
}
