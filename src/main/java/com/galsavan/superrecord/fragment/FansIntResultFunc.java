package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FansFragment.onFollowResult with the captured row position, then returns
 * the same Result.
 */
public final class FansIntResultFunc implements Func1<Object, Object> {
  public final FansFragment fragment;
  
  public final int position;
  
  public FansIntResultFunc(FansFragment paramFansFragment, int position) {
    this.fragment = paramFansFragment;
    this.position = position;
  }
  
  @Override
  public final Object call(Object paramObject) {
    FansFragment fansFragment = this.fragment;
    int i = this.position;
    Result result = (Result)paramObject;
    fansFragment.onFollowResult(i, result);
    return result;
  }
}
