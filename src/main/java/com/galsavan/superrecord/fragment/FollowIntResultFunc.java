package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FollowFragment.onFollowResult with the page captured at construction, then
 * returns that same Result.
 */
public final class FollowIntResultFunc implements Func1<Object, Object> {
  public final FollowFragment fragment;
  
  public final int pageNum;
  
  public FollowIntResultFunc(FollowFragment paramFollowFragment, int paramInt) {
    this.fragment = paramFollowFragment;
    this.pageNum = paramInt;
  }
  
  @Override
  public final Object call(Object paramObject) {
    FollowFragment followFragment = this.fragment;
    int i = this.pageNum;
    Result result = (Result)paramObject;
    followFragment.onFollowResult(i, result);
    return result;
  }
}
