// Stand-in for AgentWeb 4.x's com.just.agentweb.WebChromeClient (AgentWeb is served only by
// JitPack, unreachable here): an android.webkit.WebChromeClient whose default behaviour is handed
// to the client AgentWeb puts behind it (the one driving the progress indicator). Used on its own
// it behaves like the platform class.
package com.just.agentweb;

import android.webkit.WebView;

public class WebChromeClient extends android.webkit.WebChromeClient {

    private android.webkit.WebChromeClient delegate;

    void setDelegate(android.webkit.WebChromeClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (delegate != null) {
            delegate.onProgressChanged(view, newProgress);
            return;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (delegate != null) {
            delegate.onReceivedTitle(view, title);
            return;
        }
        super.onReceivedTitle(view, title);
    }
}
