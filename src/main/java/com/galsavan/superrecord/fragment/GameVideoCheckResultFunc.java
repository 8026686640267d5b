package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Stateless: the shared instance passes each Result to GameVideoFragment.checkResult and returns
 * it unchanged.
 */
public final class GameVideoCheckResultFunc implements Func1 {
  public static final GameVideoCheckResultFunc instance = new GameVideoCheckResultFunc();

  private GameVideoCheckResultFunc() {
  }
  
  @Override
  public final Object call(Object paramObject) {
    Result result = (Result)paramObject;
    GameVideoFragment.checkResult(result);
    return result;
  }
}
