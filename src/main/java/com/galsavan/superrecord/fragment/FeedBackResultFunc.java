package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FeedBackFragment.onPraiseResult with the page captured at construction,
 * then returns that same Result.
 */
public final class FeedBackResultFunc implements Func1<Object, Object> {
  public final FeedBackFragment fragment;
  
  public final int pageNum;
  
  public FeedBackResultFunc(FeedBackFragment paramFeedBackFragment, int paramInt) {
    this.fragment = paramFeedBackFragment;
    this.pageNum = paramInt;
  }
  
  @Override
  public final Object call(Object paramObject) {
    FeedBackFragment feedBackFragment = this.fragment;
    int i = this.pageNum;
    Result result = (Result)paramObject;
    feedBackFragment.onPraiseResult(i, result);
    return result;
  }
}
