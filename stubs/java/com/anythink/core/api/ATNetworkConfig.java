// Stand-in for the AnyThink (TopOn) SDK's ATNetworkConfig: only the type of ATSDK.init's config
// parameter (the app passes null).
package com.anythink.core.api;

public class ATNetworkConfig {
}
