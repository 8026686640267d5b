// Stand-in for AgentWeb 4.x's WebLifeCycle (AgentWeb is served only by JitPack, unreachable here):
// passes the activity's lifecycle on to the WebView.
package com.just.agentweb;

public interface WebLifeCycle {

    void onResume();

    void onPause();

    void onDestroy();
}
