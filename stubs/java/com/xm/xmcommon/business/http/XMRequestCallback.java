// Stand-in for the XM common SDK's request callback (private SDK, not available here).
package com.xm.xmcommon.business.http;

public interface XMRequestCallback {
    void onSuccess(String response);

    void onFailure(String errorMessage);
}
