package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result with the page captured at construction
 * to LikesFragment.handleWorksResult then
 * returns the same Result.
 */
public final class WorksResultSubscriber implements Func1<Object, Object> {
  public final LikesFragment fragment;

  public final int page;

  public WorksResultSubscriber(LikesFragment paramLikesFragment, int paramInt) {
    this.fragment = paramLikesFragment;
    this.page = paramInt;
  }

  @Override
  public final Object call(Object paramObject) {
    Result result = (Result)paramObject;
    this.fragment.handleWorksResult(this.page, result);
    return result;
  }
}
