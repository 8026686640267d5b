package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to MessageListFragment.onUnfollowResult with the position captured at
 * construction, then returns that same Result.
 */
public final class MessageListUpdateResultFunc implements Func1<Object, Object> {
  public final MessageListFragment fragment;
  
  public final int position;
  
  public MessageListUpdateResultFunc(MessageListFragment paramMessageListFragment, int position) {
    this.fragment = paramMessageListFragment;
    this.position = position;
  }
  
  @Override
  public final Object call(Object paramObject) {
    MessageListFragment messageListFragment = this.fragment;
    int i = this.position;
    Result result = (Result)paramObject;
    messageListFragment.onUnfollowResult(i, result);
    return result;
  }
}
