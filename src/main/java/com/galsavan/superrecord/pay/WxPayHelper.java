/*
 * Sends a WeChat Pay request through the SDK and reports the outcome to one PayListener. initApi
 * must run first to build the process-wide IWXAPI. pay then checks the API, that WeChat is
 * installed and that the order fields are present, registers the helper on the default EventBus
 * and sends the request. The result comes back later as a PayResultEvent on the main thread, where
 * onEvent unregisters the helper and maps the error code to success, cancel or failure.
 */
package com.galsavan.superrecord.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galsavan.superrecord.bean.WXPayParams;
import com.galsavan.superrecord.pay.wechat.PayResultEvent;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxPayHelper {

    /**
     * Static, so every helper shares the API built by initApi; it stays null until then.
     */
    private static IWXAPI api;

    private PayListener listener;

    private Activity activity;

    public WxPayHelper(Activity activity) {
        this.activity = activity;
    }

    public static IWXAPI getApi() {
        return api;
    }

    public static void initApi(Context context, String appId) {
        // A null context or an empty appId throws here instead of leaving api half set.
        if (!(context == null || TextUtils.isEmpty(appId))) {
            api = WXAPIFactory.createWXAPI(context, appId);
            api.registerApp(appId);
        } else {
            throw new RuntimeException("context not null, appId not null!");
        }
    }

    public PayListener getListener() {
        return listener;
    }

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    public void pay(PaymentParams params) {

        // Without a prior initApi, every pay call ends here as FAILURE and no request is sent.
        if (api == null) {

            if (listener != null) {
                listener.onFailure(new PaymentError(PaymentError.PaymentErrorType.FAILURE));
            }

            return;
        }

        // 未安装微信
        if(!api.isWXAppInstalled()) {

            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("未安装微信");

            if(listener != null) {
                listener.onFailure(new PaymentError(PaymentError.PaymentErrorType.FAILURE));
            }

            return;
        }

        if(params == null) {

            if(listener != null) {
                listener.onFailure(new PaymentError(PaymentError.PaymentErrorType.MISS_PARAMS));
            }

            return;
        }

        // Registering before sendReq puts the subscriber in place before the result event is
        // posted. The isRegistered check avoids registering twice, which EventBus rejects.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        PayReq req = new PayReq();

        // All seven fields must be non-empty. If any one of them, for example sign, is empty,
        // nothing is sent and the listener gets MISS_PARAMS.
        if(params.wxPayParams != null
                && !TextUtils.isEmpty(params.wxPayParams.appid)
                && !TextUtils.isEmpty(params.wxPayParams.partnerid)
                && !TextUtils.isEmpty(params.wxPayParams.prepayid)
                && !TextUtils.isEmpty(params.wxPayParams._package)
                && !TextUtils.isEmpty(params.wxPayParams.noncestr)
                && !TextUtils.isEmpty(params.wxPayParams.timestamp)
                && !TextUtils.isEmpty(params.wxPayParams.sign)) {

            req.appId = params.wxPayParams.appid;
            req.partnerId = params.wxPayParams.partnerid;
            req.prepayId = params.wxPayParams.prepayid;
            req.packageValue = params.wxPayParams._package;
            req.nonceStr = params.wxPayParams.noncestr;
            req.timeStamp = params.wxPayParams.timestamp;
            req.sign = params.wxPayParams.sign;

            api.sendReq(req);

        } else {

            if (listener != null) {
                listener.onFailure(new PaymentError(PaymentError.PaymentErrorType.MISS_PARAMS));
            }
        }


    }

    /**
     * Unregisters on the first result, so each pay call yields one callback and the next pay
     * registers again. Unregistering happens even when no listener is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayResultEvent event) {

        // 解除注册 EventBus
        EventBus.getDefault().unregister(this);

        // 未设置 PayListener 回调 干脆不走这个逻辑
        if (listener == null) return;

        if (event != null && event.getResp() != null) {
            int error = event.getResp().errCode;
            // errCode 0 is success. -2 goes to onCancel through weixinPayError, and any other
            // code, for example -1, goes to onFailure.
            if (error == 0) {
                listener.onSuccess();
            } else {

                PaymentError err = PaymentError.weixinPayError(error);

                if (err.errorType == PaymentError.PaymentErrorType.CANCEL) {

                    listener.onCancel(err);
                } else {

                    listener.onFailure(err);
                }
            }
        } else {

            // 未获取到错误信息 默认按微信支付失败处理
            listener.onFailure(new PaymentError());
        }

    }

    public interface PayListener {
        void onCancel(PaymentError err);
        void onFailure(PaymentError err);
        void onSuccess();
    }

}
