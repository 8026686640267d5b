package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FindListFragment.handleUnfollowResult with the position fixed at construction,
 * then returns the same Result.
 */
public final class FindListUnfollowResultFunc implements Func1<Object, Object> {
  public final FindListFragment fragment;
  
  public final int position;
  
  public FindListUnfollowResultFunc(FindListFragment paramFindListFragment, int position) {
    this.fragment = paramFindListFragment;
    this.position = position;
  }
  
  @Override
  public final Object call(Object paramObject) {
    FindListFragment findListFragment = this.fragment;
    int i = this.position;
    Result result = (Result)paramObject;
    findListFragment.handleUnfollowResult(i, result);
    return result;
  }
}
