/*
 * Forwards each Result to onWalletResult on the held WalletActivity and returns it unchanged, so
 * the step runs the activity's handling without changing what flows onward.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class WalletResultCallback implements Func1<Object, Object> {
    public final WalletActivity activity;

    public WalletResultCallback(WalletActivity walletActivity) {
        this.activity = walletActivity;
    }

    @Override
    public final Object call(Object obj) {
        WalletActivity walletActivity = this.activity;
        Result result = (Result) obj;
        walletActivity.onWalletResult(result);
        return result;
    }
}
