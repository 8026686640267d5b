/*
 * Opens the URL from the "url" extra in an AgentWeb-managed WebView placed inside the container,
 * and shows the optional "title" extra in the toolbar. start() builds that intent. After each page
 * finishes loading, injected JavaScript calls play() on every video element. Pause, resume and
 * destroy are forwarded to AgentWeb's web lifecycle, and both the back key and the back icon step
 * back through web history before closing the screen.
 */
package com.galsavan.superrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galsavan.superrecord.R;
import com.gyf.barlibrary.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

public class H5WebActivity extends AppCompatActivity {

    private LinearLayout container;
    protected AgentWeb agentWeb;
    private String title;
    private String url;

    /**
     * This only delegates, so the page's own title never replaces the toolbar title.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The script runs after every finished load, including navigation inside the page, and
            // starts all video tags present at that point.
            view.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_web);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorPrimary)
                .statusBarDarkFont(false)
                .init();
        container = findViewById(R.id.container);
        TextView tvTitle = findViewById(R.id.tv_title);
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        url = getIntent().getStringExtra("url");
        // An empty or missing url leaves agentWeb null, and the lifecycle and key methods below
        // use it without a check, so callers must supply a url.
        if (!TextUtils.isEmpty(url)) {
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(container, new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    )
                    .useDefaultIndicator()
                    .setWebChromeClient(webChromeClient)
                    .setWebViewClient(webViewClient)
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)//严格模式
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                    .interceptUnkownUrl()
                    .createAgentWeb()
                    .ready()
                    .go(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web lifecycle is destroyed after the activity's own onDestroy.
        agentWeb.getWebLifeCycle().onDestroy();
    }

    /**
     * Returns true when AgentWeb stepped back through web history. Otherwise it finishes the
     * activity and returns false.
     */
    public boolean goBackOrFinish() {
        if (agentWeb.back()) {
            return true;
        } else {
            finish();
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first, so the back key moves through web history. Keys it does not
        // handle fall through to the default behaviour.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity, and on resume it is restarted before the
        // activity resumes.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    /**
     * Both extras are read in onCreate: the title is optional, and the url must be non-empty.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, H5WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private void onBackClick(View view) {
        goBackOrFinish();
    }

}
