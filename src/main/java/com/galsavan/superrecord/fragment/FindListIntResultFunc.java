package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FindListFragment.handleFollowResult with the position fixed at construction, and
 * returns that same Result.
 */
public final class FindListIntResultFunc implements Func1<Object, Object> {
  public final FindListFragment fragment;
  
  public final int position;
  
  public FindListIntResultFunc(FindListFragment paramFindListFragment, int position) {
    this.fragment = paramFindListFragment;
    this.position = position;
  }
  
  @Override
  public final Object call(Object paramObject) {
    FindListFragment findListFragment = this.fragment;
    int i = this.position;
    Result result = (Result)paramObject;
    findListFragment.handleFollowResult(i, result);
    return result;
  }
}
