// Stand-in for the XM common SDK's custom-parameter hook (private SDK, not available here). The app's
// implementation is only handed to XMCommonConfig; no member of it is called by the app.
package com.xm.xmcommon.interfaces;

public interface IXMCustomParams {
}
