// Stand-in for the XM common SDK's entry point (private SDK, not available here). preInit keeps the
// application context and config; init marks that the user agreed, after which XMParam may read
// device identifiers. No OAID provider is part of this build, so init reports that to the listener.
package com.xm.xmcommon;

import android.app.Application;

import com.xm.xmcommon.base.HistoryParamHandlerUtil;
import com.xm.xmcommon.base.XMGlobal;
import com.xm.xmcommon.interfaces.IOaidInitListener;

public final class XMCommonManager {
    private static final XMCommonManager INSTANCE = new XMCommonManager();

    private XMCommonManager() {
    }

    public static XMCommonManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Application application, XMCommonConfig config) {
        XMGlobal.setContext(application);
        XMGlobal.setConfig(config);
        HistoryParamHandlerUtil.handle(application);
    }

    /**
     * Throws IllegalStateException if preInit has not run.
     */
    public void init() {
        if (XMGlobal.getContext() == null) {
            throw new IllegalStateException("XMCommonManager.preInit has not been called");
        }
        XMGlobal.setInitialized(true);
        XMCommonConfig config = XMGlobal.getConfig();
        IOaidInitListener listener = config == null ? null : config.getOaidInitListener();
        if (listener != null) {
            listener.onError("no OAID provider available");
        }
    }
}
