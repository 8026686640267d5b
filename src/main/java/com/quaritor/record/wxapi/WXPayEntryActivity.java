package com.quaritor.record.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galsavan.superrecord.easypay.wxpay.WXPayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes getApi is not null, unlike the login entry which checks first.
        WXPayManager.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one.
        setIntent(intent);
        WXPayManager.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded and close the screen; other types leave it open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WXPayManager.getInstance().onPayResult(resp.errCode, resp.errStr);
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

}
