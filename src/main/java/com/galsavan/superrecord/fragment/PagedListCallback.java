/*
 * An RxJava map step kept in the stream for its effect on the fragment; an emission that is not a
 * Result fails the cast with ClassCastException.
 */
package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each recommend-list Result to FindListFragment.handleCachedListResult and returns it
 * unchanged.
 */
public final class PagedListCallback implements Func1<Object, Object> {
  public final FindListFragment fragment;

  public PagedListCallback(FindListFragment paramFindListFragment) {
    this.fragment = paramFindListFragment;
  }

  @Override
  public final Object call(Object paramObject) {
    Result result = (Result)paramObject;
    this.fragment.handleCachedListResult(result);
    return result;
  }
}
