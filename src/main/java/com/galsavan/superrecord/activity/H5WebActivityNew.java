/*
 * Shows one web page in an activity, taking the page address and a title from the launching intent
 * that start builds. onCreate colours the status bar, switching it and the title bar to the
 * primary colour for one fixed address, and fills in the title text. When an address is present,
 * it builds an AgentWeb view in the container layout with the two clients below. After each page
 * finishes loading, the web client starts its videos. Back clicks, key events and pause, resume
 * and destroy are passed to agentWeb, so the page history is walked before the activity closes.
 */
package com.galsavan.superrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galsavan.superrecord.R;
import com.gyf.barlibrary.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

public class H5WebActivityNew extends AppCompatActivity {

    private String url;
    private LinearLayout contentLayout;
    protected AgentWeb agentWeb;
    private RelativeLayout titleLayout;
    private String title;
    /**
     * Puts title and url in as extras under the same keys that onCreate reads back.
     */
    public static void start(Context activity, String title, String url) {
        Intent intent = new Intent(activity, H5WebActivityNew.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
    /**
     * The title that the page reports goes only to the base method; the title view keeps the text
     * taken from the intent.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
    };
    private WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After every page load, runs a script that loops over the document's video elements
            // and calls play on each one.
            view.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    };
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_web1);
        url=getIntent().getStringExtra("url");
        titleLayout = findViewById(R.id.title_v);
        ImmersionBar.with(H5WebActivityNew.this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_100871)
                .statusBarDarkFont(false)
                .init();
            // A second ImmersionBar init replaces the colour set just above. The match is an exact
            // string compare, so only this precise address gets the primary colour on both the
            // status bar and the title layout.
            if (url.equals("https://app.example//html/lpds/withdrawrule.html")){
                ImmersionBar.with(H5WebActivityNew.this)
                        .fitsSystemWindows(true)
                        .statusBarColor(R.color.colorPrimary)
                        .statusBarDarkFont(false)
                        .init();
                titleLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        contentLayout = findViewById(R.id.container);
        TextView tvTitle = findViewById(R.id.tv_title);
        title=getIntent().getStringExtra("title");
        // A missing or empty title leaves the text view as the layout defines it.
        if(!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackClick(v));
        // With no url, no AgentWeb is built and agentWeb stays null.
        if(!TextUtils.isEmpty(url)) {
            // -1 for both sizes is MATCH_PARENT, so the web view fills the container. The page is
            // then loaded with the default progress indicator, strict security checks, a prompt
            // before other apps are opened, and interception of unknown URL schemes.
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(contentLayout, new LinearLayout.LayoutParams(-1, -1))
                    .useDefaultIndicator()
                    .setWebChromeClient(chromeClient)
                    .setWebViewClient(webClient)
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                    .interceptUnkownUrl()
                    .createAgentWeb()
                    .ready()
                    .go(url); //传入 Url
        }


    }

    /**
     * Finishes and returns false when agentWeb.back() is false. Otherwise returns true and leaves the
     * activity open.
     */
    public boolean handleBack() {
        if (!agentWeb.back()) {
            finish();
            return false;
        }
        return true;
    }

    /**
     * The title bar's back arrow uses the same history-first rule that handleBack documents.
     */
    private void onBackClick(View v) {
        handleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets AgentWeb tear down its web view once the activity itself is destroyed.
        agentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb consumes the key when it can act on it, for example back while the page has
        // history. Otherwise the default activity handling runs, and for back this closes the
        // screen.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause and resumed before the activity's
        // own resume.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }
}
