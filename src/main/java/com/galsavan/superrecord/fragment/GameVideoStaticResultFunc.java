package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Stateless: the shared instance passes each Result to GameVideoFragment.processResult and returns
 * it unchanged.
 */
public final class GameVideoStaticResultFunc implements Func1 {
  public static final GameVideoStaticResultFunc instance = new GameVideoStaticResultFunc();

  private GameVideoStaticResultFunc() {
  }
  
  @Override
  public final Object call(Object paramObject) {
    Result result = (Result)paramObject;
    GameVideoFragment.processResult(result);
    return result;
  }
}
