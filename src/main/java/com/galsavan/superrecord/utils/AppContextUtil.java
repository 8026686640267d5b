/*
 * Holds a single process-wide Context that init sets. Until init has run, getInstance throws a
 * NullPointerException with a message.
 */
package com.galsavan.superrecord.utils;

import android.content.Context;

import java.util.Objects;

public class AppContextUtil {

    private static Context sContext;

    private AppContextUtil() {

    }

    public static Context getInstance() {
        return Objects.requireNonNull(sContext, "the context is null,please init AppContextUtil in Application first.");
    }

    public static void init(Context context) {
        sContext = context;
    }
}
