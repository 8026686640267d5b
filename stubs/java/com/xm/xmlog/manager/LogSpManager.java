// Stand-in for the XM log SDK's preference store (private SDK, not available here): values are kept
// in the app's SharedPreferences, in the context given to XMCommonManager.preInit.
package com.xm.xmlog.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.xm.xmcommon.base.XMGlobal;

public final class LogSpManager {
    private static final String SP_NAME = "xmlog_sp";
    private static final LogSpManager INSTANCE = new LogSpManager();

    private LogSpManager() {
    }

    public static LogSpManager getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    private SharedPreferences sp() {
        Context context = XMGlobal.getContext();
        if (context == null) {
            throw new IllegalStateException("XMCommonManager.preInit has not been called");
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
