/*
 * Rx map step that casts each emitted value to Result, passes it to the InterestsDialog's
 * member-status handler, and emits the same Result onward.
 */
package com.galsavan.superrecord.dialog;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ResultReceiverFunc implements Func1<Object, Object> {

  public final InterestsDialog resultReceiver;

  public ResultReceiverFunc(InterestsDialog resultReceiver) {
    this.resultReceiver = resultReceiver;
  }

  @Override
  public final Object call(Object object) {
    Result result = (Result)object;
    resultReceiver.onMemberStatusResult(result);
    return result;
  }
}
