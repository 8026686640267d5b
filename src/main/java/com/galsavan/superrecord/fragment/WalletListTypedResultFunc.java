/*
 * Works as an RxJava map step that passes each emitted Result to
 * WalletListFragment.onTypedListResult and emits that Result unchanged afterwards; a non-Result
 * emission throws ClassCastException.
 */
package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class WalletListTypedResultFunc implements Func1<Object, Object> {
  public final WalletListFragment fragment;
  
  public WalletListTypedResultFunc(WalletListFragment paramWalletListFragment) {
    this.fragment = paramWalletListFragment;
  }
  
  @Override
  public final Object call(Object paramObject) {
    WalletListFragment walletListFragment = this.fragment;
    Result result = (Result)paramObject;
    walletListFragment.onTypedListResult(result);
    return result;
  }
}
