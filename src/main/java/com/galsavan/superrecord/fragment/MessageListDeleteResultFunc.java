package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to MessageListFragment.onDeleteResult with the position captured at construction,
 * then returns that same Result.
 */
public final class MessageListDeleteResultFunc implements Func1<Object, Object> {
  public final MessageListFragment fragment;
  
  public final int position;
  
  public MessageListDeleteResultFunc(MessageListFragment paramMessageListFragment, int position) {
    this.fragment = paramMessageListFragment;
    this.position = position;
  }
  
  @Override
  public final Object call(Object paramObject) {
    MessageListFragment messageListFragment = this.fragment;
    int i = this.position;
    Result result = (Result)paramObject;
    messageListFragment.onDeleteResult(i, result);
    return result;
  }
}
