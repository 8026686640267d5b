/*
 * Pay controller for an Activity screen: it asks the app server for a WeChat order, then pays that
 * order through the base flow. showLoading shows a dialog and requests the order on an IO thread.
 * The reply arrives on the main thread, where the dialog is closed and either the order is paid or
 * a failure is reported. The three handlers are empty, so results only take effect through a
 * PayControllerListener that has been set.
 */
package com.galsavan.superrecord.pay.wechat;

import android.app.Activity;

import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.WXPayParams;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.easypay.wxpay.WXPayInfo;
import com.galsavan.superrecord.pay.BasePayController;
import com.galsavan.superrecord.pay.PaymentError;
import com.galsavan.superrecord.pay.PaymentParams;
import com.galsavan.superrecord.utils.SystemUtil;
import com.galsavan.superrecord.utils.Utils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivityPayController extends BasePayController{

    private BaseActivity baseActivity;


    public ActivityPayController(Activity activity) {
        super(activity);

        // The activity must be a BaseActivity, or this cast throws ClassCastException. The
        // loading-dialog methods used below come from BaseActivity.
        baseActivity = (BaseActivity)activity;
    }

    @Override
    protected void handleCancel(PaymentError err) {
    }

    @Override
    protected void handleFailure(PaymentError err) {
    }

    @Override
    protected void handleSuccess() {
    }

    /**
     * Shows the loading dialog, creates the WeChat order for goods id source (signed with sign over
     * requestTime consumeId and the id) and hands it to WeChat Pay. A failed order ends in
     * onFailure, so nothing is granted without WeChat's own pay result.
     */
    public void showLoading(String sign, int source, String consumeId) {

        baseActivity.showLoadingDialog();
        // Builds a device tag in the form brand_model_userId. For brand B, model M and user 42 it
        // reads B_M_42.
        String unitType = SystemUtil.getDeviceBrand() + "_" + SystemUtil.getSystemModel() + "_" + AppPrefs.getUserId(activity);
        ApiClient.getInstance().getWxPayInfo(sign, source, consumeId, unitType, SystemUtil.getSystemVersion(),
                        Utils.getAppVersionName(activity), null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onOrderResult, this::onOrderError);
    }

    /**
     * Copies the seven order fields one by one into WXPayParams. An unsuccessful result or null
     * data reports FAILURE without calling pay.
     */
    private void onOrderResult(Result<WXPayInfo> result) {
        baseActivity.dismissLoading();
        if (result.isSuccessful() && result.data != null) {
            WXPayInfo info = result.data;
            WXPayParams wxPayParams = new WXPayParams();
            wxPayParams.appid = info.getAppid();
            wxPayParams.partnerid = info.getPartnerid();
            wxPayParams.prepayid = info.getPrepayid();
            wxPayParams._package = info.get_package();
            wxPayParams.noncestr = info.getNoncestr();
            wxPayParams.timestamp = info.getTimestamp();
            wxPayParams.sign = info.getSign();
            pay(new PaymentParams(wxPayParams));
        } else {
            onFailure(new PaymentError());
        }
    }

    /**
     * Any error from the request stream becomes CONN_ERROR and still passes through onFailure's
     * listener-then-handler rule.
     */
    private void onOrderError(Throwable throwable) {
        baseActivity.dismissLoading();
        PaymentError err = new PaymentError();
        err.errorType = PaymentError.PaymentErrorType.CONN_ERROR;
        onFailure(err);
    }


}
