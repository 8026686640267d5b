// Stand-in for the AnyThink (TopOn) SDK's ATAdConst; the app only names the CURRENCY type.
package com.anythink.core.api;

public class ATAdConst {
    public enum CURRENCY {
    }
}
