/*
 * An RxJava map step serving either a FansFragment or a FollowFragment, chosen by which
 * constructor ran; one of the two fragment fields is always null.
 */
package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result with the page captured at construction to FansFragment.onFansLoaded or
 * FollowFragment.onListResult, then returns the same Result.
 */
public final class FansPageResultFunc implements Func1<Object, Object> {
  public final FansFragment fragment;

  public final FollowFragment followFragment;
  
  /**
   * Page number fixed at construction and passed along with every Result.
   */
  public final int pageNum;
  
  public FansPageResultFunc(FansFragment paramFansFragment, int paramInt) {
    this.fragment = paramFansFragment;
    this.followFragment = null;
    this.pageNum = paramInt;
  }

  public FansPageResultFunc(FollowFragment paramFollowFragment, int paramInt) {
    this.fragment = null;
    this.followFragment = paramFollowFragment;
    this.pageNum = paramInt;
  }
  
  @Override
  public final Object call(Object paramObject) {
    int i = this.pageNum;
    Result result = (Result)paramObject;
    // The follow variant returns whatever onListResult returns; only the fans variant returns its
    // input.
    if (this.followFragment != null) {
      return this.followFragment.onListResult(i, result);
    }
    FansFragment fansFragment = this.fragment;
    fansFragment.onFansLoaded(i, result);
    return result;
  }
}
