package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to MessageListFragment.onFollowResult together with the position fixed at
 * construction, then returns that Result.
 */
public final class MessageListIntResultFunc implements Func1<Object, Object> {
  public final MessageListFragment fragment;
  
  public final int position;
  
  public MessageListIntResultFunc(MessageListFragment paramMessageListFragment, int position) {
    this.fragment = paramMessageListFragment;
    this.position = position;
  }
  
  @Override
  public final Object call(Object paramObject) {
    MessageListFragment messageListFragment = this.fragment;
    int i = this.position;
    Result result = (Result)paramObject;
    messageListFragment.onFollowResult(i, result);
    return result;
  }
}
