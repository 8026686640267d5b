package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to MessageNoticeFragment.onDeleteResult with the page captured at
 * construction, then returns the same Result.
 */
public final class MessageNoticeIntResultFunc implements Func1<Object, Object> {
  public final MessageNoticeFragment fragment;
  
  public final int pageNum;
  
  public MessageNoticeIntResultFunc(MessageNoticeFragment paramMessageNoticeFragment, int paramInt) {
    this.fragment = paramMessageNoticeFragment;
    this.pageNum = paramInt;
  }
  
  @Override
  public final Object call(Object paramObject) {
    MessageNoticeFragment messageNoticeFragment = this.fragment;
    int i = this.pageNum;
    Result result = (Result)paramObject;
    messageNoticeFragment.onDeleteResult(i, result);
    return result;
  }
}
