// Stand-in for the XM common SDK's string helper (private SDK, not available here).
package com.xm.xmcommon.util;

public final class XMStringUtil {
    private XMStringUtil() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
