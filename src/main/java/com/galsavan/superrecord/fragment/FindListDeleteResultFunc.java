package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FindListFragment.handleDeleteResult with the position fixed at construction, then
 * returns that same Result.
 */
public final class FindListDeleteResultFunc implements Func1<Object, Object> {
  public final FindListFragment fragment;
  
  public final int position;
  
  public FindListDeleteResultFunc(FindListFragment paramFindListFragment, int position) {
    this.fragment = paramFindListFragment;
    this.position = position;
  }
  
  @Override
  public final Object call(Object paramObject) {
    FindListFragment findListFragment = this.fragment;
    int i = this.position;
    Result result = (Result)paramObject;
    findListFragment.handleDeleteResult(i, result);
    return result;
  }
}
