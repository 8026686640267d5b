/*
 * Describes why a payment did not succeed, as one PaymentErrorType value that callers read from
 * errorType.
 */
package com.galsavan.superrecord.pay;

public class PaymentError extends Throwable {
    public PaymentErrorType errorType;
    /**
     * Maps a WeChat result code to an error: -2 gives CANCEL, and any other code, such as -1,
     * gives FAILURE. Success is reported through onSuccess instead, so callers check for 0 first,
     * as WxPayHelper.onEvent does.
     */
    public static PaymentError weixinPayError(int error) {

        PaymentErrorType errorType = PaymentErrorType.FAILURE;

        switch (error) {
            case 0:
                // 支付成功
                // 这边不需要转化支付成功。调用onSuccess回调代替
                break;
            case -2:
                // 取消了
                errorType = PaymentErrorType.CANCEL;
                break;
            default:
                errorType = PaymentErrorType.FAILURE;
                break;
        }

        return new PaymentError(errorType);
    }

    public PaymentError(){
        errorType = PaymentErrorType.FAILURE;
    }

    /**
     * Package-private, so code in the wechat subpackage uses the no-arg constructor and sets
     * errorType afterwards.
     */
    PaymentError(PaymentErrorType errorType) {
        this.errorType = errorType;
    }

    public enum PaymentErrorType {

        /** 参数缺失 */
        MISS_PARAMS,

        /** 待支付（用户暂未支付）*/
        PENDING,

        /** 取消 */
        CANCEL,

        /** 网络错误 */
        CONN_ERROR,

        /** 失败 */
        FAILURE
    }
}
