package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to GameVideoFragment.returnRefreshResult and returns it unchanged for the
 * rest of the chain.
 */
public final class GameVideoRefreshResultFunc implements Func1 {
  public final GameVideoFragment fragment;
  
  public GameVideoRefreshResultFunc(GameVideoFragment paramGameVideoFragment) {
    this.fragment = paramGameVideoFragment;
  }
  
  @Override
  public final Object call(Object paramObject) {
    GameVideoFragment gameVideoFragment = this.fragment;
    Result result = (Result)paramObject;
    gameVideoFragment.returnRefreshResult(result);
    return result;
  }
}
