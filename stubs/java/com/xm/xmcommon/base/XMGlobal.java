// Stand-in for the XM common SDK's global state (private SDK, not available here): the application
// context and config given to preInit, whether init (user consent) has run, and the SDK's own
// SharedPreferences.
package com.xm.xmcommon.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.xm.xmcommon.XMCommonConfig;

public final class XMGlobal {
    private static final String SP_NAME = "xmcommon_sp";
    private static final String KEY_APP_LAST_INSTALL_TIME = "key_app_last_install_time";

    private static volatile Context context;
    private static volatile XMCommonConfig config;
    private static volatile boolean initialized;

    private XMGlobal() {
    }

    public static void setContext(Context pContext) {
        context = pContext == null ? null : pContext.getApplicationContext() != null
                ? pContext.getApplicationContext() : pContext;
    }

    public static Context getContext() {
        return context;
    }

    public static void setConfig(XMCommonConfig pConfig) {
        config = pConfig;
    }

    public static XMCommonConfig getConfig() {
        return config;
    }

    public static void setInitialized(boolean pInitialized) {
        initialized = pInitialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Throws IllegalStateException before preInit or initEntry has given the SDK a context.
     */
    public static SharedPreferences getSp() {
        Context ctx = context;
        if (ctx == null) {
            throw new IllegalStateException("XMCommonManager.preInit has not been called");
        }
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void recordAppLastInstallTime() {
        getSp().edit().putLong(KEY_APP_LAST_INSTALL_TIME, System.currentTimeMillis()).apply();
    }

    public static long getAppLastInstallTime() {
        return getSp().getLong(KEY_APP_LAST_INSTALL_TIME, 0L);
    }
}
