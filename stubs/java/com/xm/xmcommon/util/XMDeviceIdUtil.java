// Stand-in for the XM common SDK's device-id checks (private SDK, not available here).
package com.xm.xmcommon.util;

public final class XMDeviceIdUtil {
    private XMDeviceIdUtil() {
    }

    /**
     * A usable IMEI/MEID: 14 to 17 hex digits that are not all zero.
     */
    public static boolean checkIme(String ime) {
        if (ime == null) {
            return false;
        }
        String value = ime.trim();
        if (value.length() < 14 || value.length() > 17) {
            return false;
        }
        boolean allZero = true;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.digit(c, 16) < 0) {
                return false;
            }
            if (c != '0') {
                allZero = false;
            }
        }
        return !allZero;
    }
}
