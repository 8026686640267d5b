/*
 * Fixed flags describing a release, non-debug build of the application.
 */
package com.xyz.ocelot;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.xyz.ocelot";
    public static final String BUILD_TYPE = "release";
}
