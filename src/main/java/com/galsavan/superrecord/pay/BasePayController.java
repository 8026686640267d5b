/*
 * Routes one payment through WxPayHelper and turns each result into a two-step callback. The
 * constructor creates the helper and registers itself as its PayListener, so helper results arrive
 * at onCancel, onFailure and onSuccess. Each of these first asks the optional
 * PayControllerListener. The subclass's handleX runs only when no listener is set or the listener
 * returns false.
 */
package com.galsavan.superrecord.pay;

import android.app.Activity;

/**
 *  充值公用方法抽
 */
public abstract class BasePayController implements WxPayHelper.PayListener{

    protected WxPayHelper payHelper;
    /**
     * Optional. Returning true from one of its methods marks that result as handled and skips the
     * matching subclass handler.
     */
    protected PayControllerListener listener;
    protected Activity activity;


    public BasePayController(Activity activity) {
        super();
        this.activity = activity;

        payHelper = new WxPayHelper(this.activity);
        payHelper.setListener(this);
    }

    /**
     * 充值
     * @param params
     */
    public void pay(PaymentParams params) {

        // Null params never reach the helper. The MISS_PARAMS error goes straight to onFailure
        // below, so the same listener-then-handler rule still applies.
        if (params != null) {
            payHelper.pay(params);
        } else {
            PaymentError err = new PaymentError();// FAILURE
            err.errorType = PaymentError.PaymentErrorType.MISS_PARAMS;
            onFailure(err);
        }

    }

    /**
     * 设置回调
     * @param listener
     */
    public void setListener(PayControllerListener listener) {
        this.listener = listener;
    }

    public interface PayControllerListener {
        boolean onCancel(PaymentError err);
        boolean onFailure(PaymentError err);
        boolean onSuccess();
    }

    @Override
    public void onCancel(PaymentError err) {

        if (listener != null) {
            if (!listener.onCancel(err)) {
                handleCancel(err);
            }
        } else {
            handleCancel(err);
        }

    }

    @Override
    public void onFailure(PaymentError err) {

        if (listener != null) {
            if (!listener.onFailure(err)) {
                handleFailure(err);
            }

        } else {
            handleFailure(err);
        }


    }

    @Override
    public void onSuccess() {

        if (listener != null) {

            if (!listener.onSuccess()) {
                handleSuccess();
            }

        } else {
            handleSuccess();
        }

    }

    protected abstract void handleCancel(PaymentError err);
    protected abstract void handleFailure(PaymentError err);
    protected abstract void handleSuccess();
}
