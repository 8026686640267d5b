/*
 * Serves as an RxJava map step: call hands the emitted Result to FollowFragment.onUnfollowResult
 * with the values captured at construction, then emits the same object to later operators.
 */
package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.adapter.FollowListAdapter;
import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FollowFragment.onUnfollowResult with the flag, list and position all
 * captured at construction, then returns the same Result.
 */
public final class FollowBoolIntResultFunc implements Func1<Object, Object> {
  public final FollowFragment fragment;
  
  public final boolean flag;
  
  public final FollowListAdapter list;
  
  public final int position;
  
  public FollowBoolIntResultFunc(FollowFragment paramFollowFragment, boolean paramBoolean, FollowListAdapter list, int position) {
    this.fragment = paramFollowFragment;
    this.flag = paramBoolean;
    this.list = list;
    this.position = position;
  }
  
  @Override
  public final Object call(Object paramObject) {
    FollowFragment followFragment = this.fragment;
    boolean bool = this.flag;
    int i = this.position;
    // Any other emitted type fails this cast with ClassCastException, which RxJava's map delivers
    // to the subscriber's error path.
    Result result = (Result)paramObject;
    followFragment.onUnfollowResult(bool, this.list, i, result);
    return result;
  }
}
