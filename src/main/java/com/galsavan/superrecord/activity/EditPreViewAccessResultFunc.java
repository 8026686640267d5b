package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Shared stateless INSTANCE; the private constructor blocks outside instantiation, and
 * EditPreViewActivity.checkResult receives each Result statically.
 */
public final class EditPreViewAccessResultFunc implements Func1 {
    public static final EditPreViewAccessResultFunc INSTANCE = new EditPreViewAccessResultFunc();

    private EditPreViewAccessResultFunc() {}

    @Override public final Object call(Object value) {
        Result result = (Result) value;
        EditPreViewActivity.checkResult(result);
        return result;
    }
}
