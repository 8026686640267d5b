// Stand-in for the AnyThink (TopOn) SDK's AdError: the code and description of a failed load.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * The failure every load of this stand-in reports: no ad network can be reached here. The code
     * is this stand-in's own.
     */
    public static AdError networkUnreachable() {
        return new AdError("2001", "Network error: no ad network is reachable here");
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getFullErrorInfo() {
        return "code:[ " + code + " ]desc:[ " + desc + " ]";
    }

    @Override
    public String toString() {
        return getFullErrorInfo();
    }
}
