package com.galsavan.superrecord.pay.wechat;

import android.app.Activity;

import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.pay.BasePayController;
import com.galsavan.superrecord.pay.PaymentError;

public class ActivityPayController extends BasePayController{

    private BaseActivity baseActivity;


    public ActivityPayController(Activity activity) {
        super(activity);

        // The cast throws a ClassCastException unless the activity is a BaseActivity.
        baseActivity = (BaseActivity)activity;
    }

    /**
     * Empty handlers, so results not claimed by the outer listener cause no further action.
     */
    @Override
    protected void handleCancel(PaymentError err) {
    }

    @Override
    protected void handleFailure(PaymentError err) {
    }

    @Override
    protected void handleSuccess() {
    }

    public void showLoading(String sign, int source, String consumeId) {

        baseActivity.showLoadingDialog();
    }


}
