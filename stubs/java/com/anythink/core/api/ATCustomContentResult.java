// Stand-in for the AnyThink (TopOn) SDK's ATCustomContentResult; only the type is used.
package com.anythink.core.api;

public class ATCustomContentResult {
}
