/*
 * Fixed build settings: debug and logging flags both off, the package name, a release build type,
 * and string constants for certificate, signature and config keys.
 */
package com.quaritor.ads;

public final class AdsConfig {

    public static final boolean IS_DEBUG = false;

    public static final String PACKAGE_NAME = "com.quaritor.ads";
    public static final String BUILD_TYPE = "release";

    public static final String CERT_HASH = "YOUR_ID_1";
    public static final String SIGNATURE_MD5 = "YOUR_KEY_1";

    public static final String CONFIG_KEY_1 = "YOUR_ID_2";
    public static final String CONFIG_KEY_2 = "YOUR_ID_3";
    public static final String CONFIG_KEY_3 = "YOUR_ID_4";
    public static final String CONFIG_KEY_4 = "YOUR_ID_5";

    public static final boolean LOG_ENABLED = false;
}
