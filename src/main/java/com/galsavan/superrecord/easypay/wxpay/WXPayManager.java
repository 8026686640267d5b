/*
 * Starts a payment through the WeChat Open SDK as the single app-wide handler. pay validates the
 * order, registers an IWXAPI once with the order's appid, checks that the app is installed and new
 * enough, then sends a PayReq. Invalid orders and a missing app are reported straight to the
 * callback. pay does not return the final outcome: the callback is kept in a static field, and
 * onPayResult later maps the response code onto it and clears it.
 */
package com.galsavan.superrecord.easypay.wxpay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galsavan.superrecord.easypay.base.PayHandler;
import com.galsavan.superrecord.payment.callback.PayCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayManager implements PayHandler<WXPayInfo> {

    private WXPayInfo payInfo;
    private IWXAPI api;
    private boolean registered;
    private static WXPayManager instance;
    /**
     * Static, so it outlives the activity that called pay. Only one payment is tracked at a time,
     * and a second pay replaces the pending callback.
     */
    private static PayCallback payCallback;

    private WXPayManager(){}

    /**
     * Dereferences api, so it may only run after registerApp has set it.
     */
    private boolean isWxAvailable() {
        // 570425345: lowest WeChat API level that supports payment
        return api.isWXAppInstalled()
                && api.getWXAppSupportAPI() >= 570425345;
    }

    public static WXPayManager getInstance(){
        if (instance == null) {
            synchronized (WXPayManager.class) {
                if (instance == null) {
                    instance = new WXPayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the IWXAPI and registers the appid. After this, registered stays true, so later
     * orders reuse this api and its appid.
     */
    private void registerApp(Context context, String appId) {
        this.api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId);
        api.registerApp(appId);
        this.registered = true;
    }

    /**
     * Null until the first valid order has been passed to pay.
     */
    public IWXAPI getApi() {
        return api;
    }

    /**
     * Does nothing when no payment is pending. 0 maps to success, -2 to cancel, and -1 or any
     * other code to fail with the given code and message.
     */
    public void onPayResult(int errCode, String errMsg) {
        if (payCallback == null) return;
        if (errCode == 0) {
            payCallback.success();
        } else if (errCode == -1) {
            payCallback.fail(errCode, errMsg);
        } else if (errCode == -2) {
            payCallback.cancel();
        } else {
            payCallback.fail(errCode, errMsg);
        }
        // Cleared so a repeated or late result cannot reach the same callback a second time.
        payCallback = null;
    }

    @Override
    public void pay(Activity activity, WXPayInfo payInfo, PayCallback callback) {
        this.payInfo = payInfo;
        payCallback = callback;
        // Every field PayReq needs must be non-empty; a null payInfo or any empty field takes the
        // else branch and fails with ERR_INVALID_ORDER.
        if(payInfo != null && !TextUtils.isEmpty(payInfo.getAppid()) && !TextUtils.isEmpty(this.payInfo.getPartnerid())
        && !TextUtils.isEmpty(this.payInfo.getPrepayid()) && !TextUtils.isEmpty(this.payInfo.get_package())
        && !TextUtils.isEmpty(this.payInfo.getNoncestr()) && !TextUtils.isEmpty(this.payInfo.getTimestamp())
        && !TextUtils.isEmpty(this.payInfo.getSign())) {
            if (!registered) {
                registerApp(activity.getApplicationContext(), this.payInfo.getAppid());
            }
            if (!isWxAvailable()) {
                if (callback != null) {
                    callback.fail(WXPayErrors.ERR_NOT_INSTALLED, WXPayErrors.getMessage(WXPayErrors.ERR_NOT_INSTALLED));
                }
            } else {
                PayReq request = new PayReq();
                request.appId = this.payInfo.getAppid();
                request.partnerId = this.payInfo.getPartnerid();
                request.prepayId= this.payInfo.getPrepayid();
                request.packageValue = this.payInfo.get_package();
                request.nonceStr= this.payInfo.getNoncestr();
                request.timeStamp= this.payInfo.getTimestamp();
                request.sign= this.payInfo.getSign();
                // Only hands the request to the SDK; the result arrives later through onPayResult.
                api.sendReq(request);
            }
        } else {
            if (callback != null) {
                callback.fail(WXPayErrors.ERR_INVALID_ORDER, WXPayErrors.getMessage(WXPayErrors.ERR_INVALID_ORDER));
            }
        }
    }
}
