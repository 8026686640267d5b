/*
 * An RxJava map step used for its side effect on the fragment; any emission that is not a Result
 * makes the cast throw ClassCastException.
 */
package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each report-list Result to FeedBackFragment.onReportListResult, then returns that same
 * Result.
 */
public final class ReportListAction implements Func1<Object, Object> {

    public final FeedBackFragment fragment;

    public ReportListAction(FeedBackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object call(Object value) {
        Result result = (Result) value;
        fragment.onReportListResult(result);
        return result;
    }
}
