/*
 * Adds two local payment error codes, app not installed and invalid order, beside the inherited
 * SDK response codes, and keeps a message for each.
 */
package com.galsavan.superrecord.easypay.wxpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;

public class WXPayErrors implements BaseResp.ErrCode {
    public static final int ERR_NOT_INSTALLED = 1000;
    public static final String MESSAGE_NOT_INSTALLED = "未安装微信或者微信版本太低";

    public static final int ERR_INVALID_ORDER = 1001;
    public static final String MESSAGE_INVALID_ORDER = "订单参数不合法";

    private static final HashMap<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(ERR_NOT_INSTALLED, MESSAGE_NOT_INSTALLED);
        MESSAGES.put(ERR_INVALID_ORDER, MESSAGE_INVALID_ORDER);
    }

    /**
     * Returns null for any code other than those two, including the inherited ones.
     */
    public static String getMessage(int err) {
        return MESSAGES.get(err);
    }
}
