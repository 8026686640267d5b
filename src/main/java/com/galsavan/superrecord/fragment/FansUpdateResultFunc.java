package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FansFragment.onUnfollowResult with the captured page number, then returns
 * the same Result.
 */
public final class FansUpdateResultFunc implements Func1<Object, Object> {
  public final FansFragment fragment;
  
  public final int pageNum;
  
  public FansUpdateResultFunc(FansFragment paramFansFragment, int paramInt) {
    this.fragment = paramFansFragment;
    this.pageNum = paramInt;
  }
  
  @Override
  public final Object call(Object paramObject) {
    FansFragment fansFragment = this.fragment;
    int i = this.pageNum;
    Result result = (Result)paramObject;
    fansFragment.onUnfollowResult(i, result);
    return result;
  }
}
