package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FollowFragment.onFollowResult with the position captured at construction, then
 * returns that same Result.
 */
public final class FollowIntResultFunc implements Func1<Object, Object> {
  public final FollowFragment fragment;
  
  public final int position;
  
  public FollowIntResultFunc(FollowFragment paramFollowFragment, int position) {
    this.fragment = paramFollowFragment;
    this.position = position;
  }
  
  @Override
  public final Object call(Object paramObject) {
    FollowFragment followFragment = this.fragment;
    int i = this.position;
    Result result = (Result)paramObject;
    followFragment.onFollowResult(i, result);
    return result;
  }
}
