package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FollowFragment.onUnfollowResult with the flag and position both captured
 * at construction, then returns the same Result.
 */
public final class FollowBoolIntResultFunc implements Func1<Object, Object> {
  public final FollowFragment fragment;
  
  public final boolean flag;
  
  public final int position;
  
  public FollowBoolIntResultFunc(FollowFragment paramFollowFragment, boolean paramBoolean, int position) {
    this.fragment = paramFollowFragment;
    this.flag = paramBoolean;
    this.position = position;
  }
  
  @Override
  public final Object call(Object paramObject) {
    FollowFragment followFragment = this.fragment;
    boolean bool = this.flag;
    int i = this.position;
    Result result = (Result)paramObject;
    followFragment.onUnfollowResult(bool, i, result);
    return result;
  }
}
