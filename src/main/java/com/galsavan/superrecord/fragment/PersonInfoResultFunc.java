/*
 * Serves as an RxJava map step that hands each emitted Result to PersonInfoFragment.handleResult
 * and then emits that same Result, so the fragment sees it before the subscriber does.
 */
package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class PersonInfoResultFunc implements Func1<Object, Object> {
  public final PersonInfoFragment fragment;
  
  public PersonInfoResultFunc(PersonInfoFragment paramPersonInfoFragment) {
    this.fragment = paramPersonInfoFragment;
  }
  
  @Override
  public final Object call(Object paramObject) {
    PersonInfoFragment personInfoFragment = this.fragment;
    Result result = (Result)paramObject;
    personInfoFragment.handleResult(result);
    return result;
  }
}
