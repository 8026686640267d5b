// Stand-in for the XM common SDK's MSA (OAID) library entry (private SDK, not available here). It runs
// the MSA SDK's JLibrary.InitEntry when that SDK is on the class path; it is not part of this build,
// so the OAID provider is reported unavailable.
package com.xm.xmcommon.business.mdid;

import android.content.Context;

import com.xm.xmcommon.base.XMGlobal;

import java.lang.reflect.Method;

public final class XMJLibraryHelper {
    private static volatile boolean available;

    private XMJLibraryHelper() {
    }

    public static void initEntry(Context context) {
        if (context == null) {
            return;
        }
        if (XMGlobal.getContext() == null) {
            XMGlobal.setContext(context);
        }
        try {
            Class<?> library = Class.forName("com.bun.miitmdid.core.JLibrary");
            Method initEntry = library.getMethod("InitEntry", Context.class);
            initEntry.invoke(null, context);
            available = true;
        } catch (Throwable t) {
            available = false;
        }
    }

    public static boolean isAvailable() {
        return available;
    }
}
