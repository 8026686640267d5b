// Stand-in for the XM common SDK's utilities (private SDK, not available here).
package com.xm.xmcommon.util;

import com.xm.xmcommon.business.mdid.XMJLibraryHelper;

import java.util.Iterator;
import java.util.Map;

public final class XMCommonUtil {
    private XMCommonUtil() {
    }

    /**
     * True only when XMJLibraryHelper.initEntry found and started the MSA (OAID) SDK.
     */
    public static boolean canUseMdidSdk() {
        return XMJLibraryHelper.isAvailable();
    }

    public static void removeKeyIfValueEmpty(Map<String, String> map) {
        if (map == null) {
            return;
        }
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            if (XMStringUtil.isEmpty(it.next().getValue())) {
                it.remove();
            }
        }
    }
}
