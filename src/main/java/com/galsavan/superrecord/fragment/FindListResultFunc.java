package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FindListFragment.onListResult and returns it unchanged so later operators
 * still receive it.
 */
public final class FindListResultFunc implements Func1 {
  public final FindListFragment fragment;
  
  public FindListResultFunc(FindListFragment paramFindListFragment) {
    this.fragment = paramFindListFragment;
  }
  
  @Override
  public final Object call(Object paramObject) {
    FindListFragment findListFragment = this.fragment;
    Result result = (Result)paramObject;
    findListFragment.onListResult(result);
    return result;
  }
}
