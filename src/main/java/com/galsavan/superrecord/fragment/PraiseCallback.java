package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each like Result to FindListFragment.handlePraiseResult with the row fixed at
 * construction, and returns it unchanged.
 */
public final class PraiseCallback implements Func1<Object, Object> {
  public final FindListFragment fragment;

  public final int position;

  public PraiseCallback(FindListFragment paramFindListFragment, int paramInt) {
    this.fragment = paramFindListFragment;
    this.position = paramInt;
  }

  @Override
  public final Object call(Object paramObject) {
    Result result = (Result)paramObject;
    this.fragment.handlePraiseResult(this.position, result);
    return result;
  }
}
