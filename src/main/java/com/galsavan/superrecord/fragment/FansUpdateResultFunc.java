package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FansFragment.onUnfollowResult with the captured row position, then returns
 * the same Result.
 */
public final class FansUpdateResultFunc implements Func1<Object, Object> {
  public final FansFragment fragment;
  
  public final int position;
  
  public FansUpdateResultFunc(FansFragment paramFansFragment, int position) {
    this.fragment = paramFansFragment;
    this.position = position;
  }
  
  @Override
  public final Object call(Object paramObject) {
    FansFragment fansFragment = this.fragment;
    int i = this.position;
    Result result = (Result)paramObject;
    fansFragment.onUnfollowResult(i, result);
    return result;
  }
}
