/*
 * An RxJava map step kept for its effect on the fragment; an emission that is not a Result fails
 * the cast with ClassCastException.
 */
package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FollowFragment.onTopFansResult and returns it unchanged.
 */
public final class TopFansResultFunc implements Func1<Object, Object> {
  public final FollowFragment fragment;

  public TopFansResultFunc(FollowFragment paramFollowFragment) {
    this.fragment = paramFollowFragment;
  }

  @Override
  public final Object call(Object paramObject) {
    Result result = (Result)paramObject;
    this.fragment.onTopFansResult(result);
    return result;
  }
}
