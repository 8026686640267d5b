/*
 * Receives WeChat payment results: each incoming intent goes to whichever pay helper holds an API,
 * and the SDK then calls onResp. A pay response is reported twice, once to WXPayManager with its
 * error code and text and once as a PayResultEvent on the default EventBus, before the activity
 * closes.
 */
package com.quaritor.record.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galsavan.superrecord.easypay.wxpay.WXPayManager;
import com.galsavan.superrecord.pay.WxPayHelper;
import com.galsavan.superrecord.pay.wechat.PayResultEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    /**
     * The order was sent either through WXPayManager or through WxPayHelper; whichever holds an
     * API handles the intent. With neither there is nothing to handle and the screen closes.
     */
    private void handleIntent(Intent intent) {
        IWXAPI api = WXPayManager.getInstance().getApi();
        if (api == null) {
            api = WxPayHelper.getApi();
        }
        if (api == null) {
            finish();
            return;
        }
        api.handleIntent(intent, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that a later getIntent call sees the newest intent and not the one that
        // started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are neither reported nor followed by finish here.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WXPayManager.getInstance().onPayResult(resp.errCode, resp.errStr);
            // Posted after the manager is told, and it carries the whole response, so EventBus
            // subscribers can read fields beyond errCode and errStr.
            EventBus.getDefault().post(new PayResultEvent(resp));
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

}
