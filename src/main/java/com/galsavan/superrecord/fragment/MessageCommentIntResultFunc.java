package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to MessageCommentFragment.handleDeleteResult with the position captured at
 * construction, and returns the same Result unchanged.
 */
public final class MessageCommentIntResultFunc implements Func1<Object, Object> {
  public final MessageCommentFragment fragment;
  
  public final int position;
  
  public MessageCommentIntResultFunc(MessageCommentFragment paramMessageCommentFragment, int position) {
    this.fragment = paramMessageCommentFragment;
    this.position = position;
  }
  
  @Override
  public final Object call(Object paramObject) {
    MessageCommentFragment messageCommentFragment = this.fragment;
    int i = this.position;
    Result result = (Result)paramObject;
    messageCommentFragment.handleDeleteResult(i, result);
    return result;
  }
}
