// Stand-in for the AnyThink (TopOn) SDK's ATSplashAdExtraInfo (dismiss details); only the type is used.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
