/*
 * Serves as an RxJava map step: it forwards each emitted Result, with the boolean fixed at
 * construction, to MainFragment.handleMemberCallback and passes the same Result on unchanged,
 * while any other emitted type throws ClassCastException at the cast.
 */
package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class MainBooleanResultFunc implements Func1<Object, Object> {
  public final MainFragment fragment;
  
  public final boolean flag;
  
  public MainBooleanResultFunc(MainFragment paramMainFragment, boolean paramBoolean) {
    this.fragment = paramMainFragment;
    this.flag = paramBoolean;
  }
  
  @Override
  public final Object call(Object paramObject) {
    MainFragment mainFragment = this.fragment;
    boolean bool = this.flag;
    Result result = (Result)paramObject;
    mainFragment.handleMemberCallback(bool, result);
    return result;
  }
}
