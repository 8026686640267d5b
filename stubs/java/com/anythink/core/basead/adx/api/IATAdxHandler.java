// Stand-in for the AnyThink (TopOn) SDK's IATAdxHandler; only the type is used.
package com.anythink.core.basead.adx.api;

public interface IATAdxHandler {
}
