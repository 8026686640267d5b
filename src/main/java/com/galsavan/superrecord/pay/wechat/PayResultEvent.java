/*
 * Carries a WeChat SDK response to WxPayHelper.onEvent, which reads its errCode. A null response
 * counts as a failure.
 */
package com.galsavan.superrecord.pay.wechat;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResultEvent {
    private BaseResp response;

    public PayResultEvent(BaseResp response) {
        this.response = response;
    }

    public BaseResp getResp() {
        return response;
    }
}
