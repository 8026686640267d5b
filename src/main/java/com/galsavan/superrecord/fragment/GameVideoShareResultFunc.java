package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to GameVideoFragment.returnShareResult and returns it unchanged for the rest
 * of the chain.
 */
public final class GameVideoShareResultFunc implements Func1 {
  public final GameVideoFragment fragment;
  
  public GameVideoShareResultFunc(GameVideoFragment paramGameVideoFragment) {
    this.fragment = paramGameVideoFragment;
  }
  
  @Override
  public final Object call(Object paramObject) {
    GameVideoFragment gameVideoFragment = this.fragment;
    Result result = (Result)paramObject;
    gameVideoFragment.returnShareResult(result);
    return result;
  }
}
