// Stand-in for the AnyThink (TopOn) SDK's ATNetworkConfirmInfo (download-confirm details); only the
// type is used.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
