// Stand-in for the XM log SDK's report addresses (private SDK, not available here). The SDK's real
// server addresses are not known to this build; these point into the reserved ".invalid" domain,
// and XMHttpRequestManager sends nothing in any case.
package com.xm.xmlog.constant;

public final class LogApiConstant {
    private static final String HOST = "https://xmlog.invalid";
    private static final String HOST_IPV6 = "https://xmlog-v6.invalid";

    private LogApiConstant() {
    }

    public static String getInstallUrl(boolean isIpv6) {
        return (isIpv6 ? HOST_IPV6 : HOST) + "/install";
    }

    public static String getShareInstallUrl() {
        return HOST + "/shareinstall";
    }

    public static String getActivityUrl() {
        return HOST + "/activity";
    }
}
