/*
 * An RxJava map step kept in the stream for its side effect on the fragment; an emission that is
 * not a Result fails the cast with ClassCastException.
 */
package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to MessageListFragment.onListResult and returns it unchanged.
 */
public final class FansListSubscriber implements Func1<Object, Object> {
  public final MessageListFragment fragment;

  public FansListSubscriber(MessageListFragment paramMessageListFragment) {
    this.fragment = paramMessageListFragment;
  }

  @Override
  public final Object call(Object paramObject) {
    Result result = (Result)paramObject;
    this.fragment.onListResult(result);
    return result;
  }
}
