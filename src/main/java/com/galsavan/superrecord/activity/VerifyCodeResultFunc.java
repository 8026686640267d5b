/*
 * Casts each emitted value to Result, passes it to VerifyCodeActivity.handleSendCodeResult, and
 * returns it unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class VerifyCodeResultFunc implements Func1<Object, Object> {
    public final VerifyCodeActivity activity;

    public VerifyCodeResultFunc(VerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        VerifyCodeActivity activity = this.activity;
        Result result = (Result) value;
        // Null passes the cast and reaches handleSendCodeResult as null.
        activity.handleSendCodeResult(result);
        return result;
    }
}
