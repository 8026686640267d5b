/*
 * Works as an RxJava map step that hands each emitted Result to
 * WalletListFragment.onDefaultListResult, then emits that same Result so the subscriber still
 * receives it.
 */
package com.galsavan.superrecord.fragment;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class WalletListResultFunc implements Func1<Object, Object> {
  public final WalletListFragment fragment;
  
  public WalletListResultFunc(WalletListFragment paramWalletListFragment) {
    this.fragment = paramWalletListFragment;
  }
  
  @Override
  public final Object call(Object paramObject) {
    WalletListFragment walletListFragment = this.fragment;
    Result result = (Result)paramObject;
    walletListFragment.onDefaultListResult(result);
    return result;
  }
}
