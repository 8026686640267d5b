/*
 * An RxJava map step used for its effect on the fragment; any emission that is not a Result makes
 * the cast throw ClassCastException.
 */
package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to MessageLikeFragment.applyMessagesResult and returns it unchanged.
 */
public final class LoadMessagesResultFunc implements Func1<Object, Object> {
  public final MessageLikeFragment fragment;

  public LoadMessagesResultFunc(MessageLikeFragment paramMessageLikeFragment) {
    this.fragment = paramMessageLikeFragment;
  }

  @Override
  public final Object call(Object paramObject) {
    Result result = (Result)paramObject;
    this.fragment.applyMessagesResult(result);
    return result;
  }
}
