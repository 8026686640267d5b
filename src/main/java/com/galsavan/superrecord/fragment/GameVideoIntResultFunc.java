package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to returnDeleteResult with the page fixed at construction, then returns that
 * same Result.
 */
public final class GameVideoIntResultFunc implements Func1 {
  public final GameVideoFragment fragment;
  
  public final int pageNum;
  
  public GameVideoIntResultFunc(GameVideoFragment paramGameVideoFragment, int paramInt) {
    this.fragment = paramGameVideoFragment;
    this.pageNum = paramInt;
  }
  
  @Override
  public final Object call(Object paramObject) {
    GameVideoFragment gameVideoFragment = this.fragment;
    int i = this.pageNum;
    Result result = (Result)paramObject;
    gameVideoFragment.returnDeleteResult(i, result);
    return result;
  }
}
