package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result with the list position captured at construction
 * to MessageLikeFragment.applyDeleteResult then
 * returns the same Result.
 */
public final class DeleteMessageResultFunc implements Func1<Object, Object> {
  public final MessageLikeFragment fragment;

  public final int position;

  public DeleteMessageResultFunc(MessageLikeFragment paramMessageLikeFragment, int paramInt) {
    this.fragment = paramMessageLikeFragment;
    this.position = paramInt;
  }

  @Override
  public final Object call(Object paramObject) {
    Result result = (Result)paramObject;
    this.fragment.applyDeleteResult(this.position, result);
    return result;
  }
}
