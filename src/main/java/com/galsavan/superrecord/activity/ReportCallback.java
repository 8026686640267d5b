package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Hands each Result to reportResult, then returns it unchanged for any later stage.
 */
public final class ReportCallback implements Func1<Object, Object> {
    public final ReportActivity activity;

    public ReportCallback(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    @Override
    public final Object call(Object obj) {
        ReportActivity reportActivity = this.activity;
        Result result = (Result) obj;
        reportActivity.reportResult(result);
        return result;
    }
}
