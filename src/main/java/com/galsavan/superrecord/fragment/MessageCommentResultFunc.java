package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to MessageCommentFragment.handleCommentsResult and returns it unchanged. Any
 * other input type throws ClassCastException.
 */
public final class MessageCommentResultFunc implements Func1<Object, Object> {
  public final MessageCommentFragment fragment;
  
  public MessageCommentResultFunc(MessageCommentFragment paramMessageCommentFragment) {
    this.fragment = paramMessageCommentFragment;
  }
  
  @Override
  public final Object call(Object paramObject) {
    MessageCommentFragment messageCommentFragment = this.fragment;
    Result result = (Result)paramObject;
    messageCommentFragment.handleCommentsResult(result);
    return result;
  }
}
