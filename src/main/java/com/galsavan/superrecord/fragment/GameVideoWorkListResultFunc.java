package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to GameVideoFragment.returnWorkListResult and returns it unchanged for the
 * rest of the chain.
 */
public final class GameVideoWorkListResultFunc implements Func1 {
  public final GameVideoFragment fragment;
  
  public GameVideoWorkListResultFunc(GameVideoFragment paramGameVideoFragment) {
    this.fragment = paramGameVideoFragment;
  }
  
  @Override
  public final Object call(Object paramObject) {
    GameVideoFragment gameVideoFragment = this.fragment;
    Result result = (Result)paramObject;
    gameVideoFragment.returnWorkListResult(result);
    return result;
  }
}
