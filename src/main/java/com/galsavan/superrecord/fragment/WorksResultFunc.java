package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result with the page captured at construction
 * to WorksFragment.onWorksResult then
 * returns the same Result.
 */
public final class WorksResultFunc implements Func1<Object, Object> {
  public final WorksFragment fragment;

  public final int pageNum;

  public WorksResultFunc(WorksFragment paramWorksFragment, int paramInt) {
    this.fragment = paramWorksFragment;
    this.pageNum = paramInt;
  }

  @Override
  public final Object call(Object paramObject) {
    Result result = (Result)paramObject;
    this.fragment.onWorksResult(this.pageNum, result);
    return result;
  }
}
