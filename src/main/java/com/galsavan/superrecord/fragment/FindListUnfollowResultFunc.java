package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FindListFragment.handleUnfollowResult with the page fixed at construction,
 * then returns the same Result.
 */
public final class FindListUnfollowResultFunc implements Func1<Object, Object> {
  public final FindListFragment fragment;
  
  public final int pageNum;
  
  public FindListUnfollowResultFunc(FindListFragment paramFindListFragment, int paramInt) {
    this.fragment = paramFindListFragment;
    this.pageNum = paramInt;
  }
  
  @Override
  public final Object call(Object paramObject) {
    FindListFragment findListFragment = this.fragment;
    int i = this.pageNum;
    Result result = (Result)paramObject;
    findListFragment.handleUnfollowResult(i, result);
    return result;
  }
}
