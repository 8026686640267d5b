package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.adapter.FollowListAdapter;
import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FollowFragment.onFollowResult with the list and position captured at
 * construction, then returns that same Result.
 */
public final class FollowIntResultFunc implements Func1<Object, Object> {
  public final FollowFragment fragment;
  
  public final FollowListAdapter list;
  
  public final int position;
  
  public FollowIntResultFunc(FollowFragment paramFollowFragment, FollowListAdapter list, int position) {
    this.fragment = paramFollowFragment;
    this.list = list;
    this.position = position;
  }
  
  @Override
  public final Object call(Object paramObject) {
    FollowFragment followFragment = this.fragment;
    int i = this.position;
    Result result = (Result)paramObject;
    followFragment.onFollowResult(this.list, i, result);
    return result;
  }
}
