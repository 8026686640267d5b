// Stand-in for the XM log SDK's preference-key helper (private SDK, not available here): IPv6 state is
// kept under its own keys.
package com.xm.xmlog.constant;

public final class LogSpConstant {
    private LogSpConstant() {
    }

    public static String getSpKey(String key, boolean isIpv6) {
        return isIpv6 ? key + "_ipv6" : key;
    }
}
