package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FeedBackFragment.onPraiseResult with the position captured at construction,
 * then returns that same Result.
 */
public final class FeedBackResultFunc implements Func1<Object, Object> {
  public final FeedBackFragment fragment;
  
  public final int position;
  
  public FeedBackResultFunc(FeedBackFragment paramFeedBackFragment, int position) {
    this.fragment = paramFeedBackFragment;
    this.position = position;
  }
  
  @Override
  public final Object call(Object paramObject) {
    FeedBackFragment feedBackFragment = this.fragment;
    int i = this.position;
    Result result = (Result)paramObject;
    feedBackFragment.onPraiseResult(i, result);
    return result;
  }
}
