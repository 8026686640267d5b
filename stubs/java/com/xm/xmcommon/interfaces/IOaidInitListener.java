// Stand-in for the XM common SDK's OAID listener (private SDK, not available here): told when no OAID can be had.
package com.xm.xmcommon.interfaces;

public interface IOaidInitListener {
    void onError(String errorMsg);
}
