package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to MessageNoticeFragment.onDeleteResult with the position captured at
 * construction, then returns the same Result.
 */
public final class MessageNoticeIntResultFunc implements Func1<Object, Object> {
  public final MessageNoticeFragment fragment;
  
  public final int position;
  
  public MessageNoticeIntResultFunc(MessageNoticeFragment paramMessageNoticeFragment, int position) {
    this.fragment = paramMessageNoticeFragment;
    this.position = position;
  }
  
  @Override
  public final Object call(Object paramObject) {
    MessageNoticeFragment messageNoticeFragment = this.fragment;
    int i = this.position;
    Result result = (Result)paramObject;
    messageNoticeFragment.onDeleteResult(i, result);
    return result;
  }
}
