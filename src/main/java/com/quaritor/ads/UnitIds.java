/*
 * Ad unit ID strings. BANNER is an alias of PLACEMENT_KEY_5 rather than a separate value, so
 * changing PLACEMENT_KEY_5 also changes the banner unit.
 */
package com.quaritor.ads;

public final class UnitIds {
    public static final String TOKEN_D = "YOUR_ID_9";
    public static final String TOKEN_E = "YOUR_ID_10";
    public static final String TOKEN_F = "YOUR_ID_11";

    public static final String TOKEN_PRIMARY = "YOUR_ID_6";

    public static final String TOKEN_SECONDARY = "YOUR_KEY_2";
    public static final String TOKEN_TERTIARY = "YOUR_ID_7";

    public static final String PLACEMENT_KEY_4 = "YOUR_ID_12";
    public static final String PLACEMENT_KEY_5 = "YOUR_ID_13";
    public static final String PLACEMENT_KEY_6 = "YOUR_ID_14";

    /**
     * Banner slot of the Tools tab; the same banner unit VideoFragment loads.
     */
    public static final String BANNER = PLACEMENT_KEY_5;
}
