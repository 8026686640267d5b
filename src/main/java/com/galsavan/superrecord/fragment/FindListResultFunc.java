package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FindListFragment.handleListResult and returns it unchanged so later operators
 * still receive it.
 */
public final class FindListResultFunc implements Func1<Object, Object> {
  public final FindListFragment fragment;
  
  public FindListResultFunc(FindListFragment paramFindListFragment) {
    this.fragment = paramFindListFragment;
  }
  
  @Override
  public final Object call(Object paramObject) {
    FindListFragment findListFragment = this.fragment;
    Result result = (Result)paramObject;
    findListFragment.handleListResult(result);
    return result;
  }
}
