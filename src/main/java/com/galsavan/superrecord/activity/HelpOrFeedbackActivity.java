/*
 * Shows help content as two fixed web pages under two tabs in a plain WebView. init sets the
 * status bar, finds the views, configures the WebView, sets its clients and loads the first tab's
 * page. It then wires the back arrow and adds the tabs, and clicking a tab loads the page for its
 * index. Back closes the screen when the view is on either tab's page; otherwise it steps back
 * through web history. onDestroy blanks and detaches the web view before destroying it.
 */
package com.galsavan.superrecord.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.just.agentweb.WebViewClient;
import com.just.agentweb.WebChromeClient;

public class HelpOrFeedbackActivity extends BaseActivity {
    /**
     * The tab labels in display order. A tab's index is the position passed to loadTab.
     */
    private static final String[] tabTitles = {"使用教程", "常见问题"};

    private WebView webView;
    private RelativeLayout titleBar;
    private ImageView backImage;
    private TabLayout tabLayout;


    /**
     * Position 0 loads the tutorial page and every other position loads the help page, so with two
     * tabs, index 1 takes the else branch.
     */
    private void loadTab(int position) {
        if (position==0){
            webView.loadUrl("https://app.example/html/lpds/using.html");
        }
        else{
            webView.loadUrl("https://app.example/help");
        }
    }

    private void initTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
            // The loop variable changes on each pass, so the lambda captures this fixed copy.
            int index = i; //lambda 需要使用不再改变的下标
            // The listener sits on the tab's own view, so every click of a tab reloads its page,
            // including a click on the tab already showing.
            View childAt = tabLayout.getTabAt(i).view;
            childAt.setOnClickListener((view) -> onTabClick(index, view));

        }
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();//进行一些常用配置
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        //设置缩放
        settings.setSupportZoom(true);//设置可以支持缩放
        settings.setBuiltInZoomControls(false);//是否显示缩放按钮

        // File access and saved form data are off. DOM storage is on so that pages can use
        // localStorage.
        settings.setAllowFileAccess(false); // 禁止访问文件
        settings.setSaveFormData(false);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, lets http resources load inside https pages. On older versions this
            // call is skipped.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // This call replaces the NARROW_COLUMNS setting just above, so SINGLE_COLUMN is the layout
        // in effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // init sets webClient right after this method returns, and that replaces this client,
        // including its rule that keeps links inside the view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;//跳转链接还在此网页显示
            }
        });
    }
    private WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Same video autoplay as in the other web screen: after each page finishes, every
            // video element in the document is told to play.
            view.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Leaves the choice of whether to override the navigation to the base client.
            return super.shouldOverrideUrlLoading(view, request);
        }
    };
    private void onBackClick(View v) {
        // Logs the current address before the back handling runs.
        Log.i("HELPURL","HELPURL:"+webView.getUrl());

        onBackPressed();
    }

    private void onTabClick(int position, View view) {
        loadTab(position);
    }

    @Override
    public void init() {
        ImmersionBar.with(HelpOrFeedbackActivity.this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorPrimary)
                .statusBarDarkFont(false)
                .init();
        tabLayout = findViewById(R.id.user_home_tab_layout);
        titleBar = findViewById(R.id.rl_top);
        backImage = findViewById(R.id.back_img);
        webView = this.findViewById(R.id.webview);
        setupWebView();
        webView.setWebChromeClient(new WebChromeClient());// 设置WebChromeClient类
        webView.setWebViewClient(webClient);

        // The first tab's page is loaded here, before initTabs adds the tabs.
        loadTab(0);
        backImage.setOnClickListener(v -> onBackClick(v)
        );



        initTabs();
    }
    //重写拦截返回键事件
    @Override
    public void onBackPressed() {
        //加载网址不是首页地址、可以返回activity上一层
        if ("https://app.example/help".equals(webView.getUrl())||"https://app.example/html/lpds/using.html".equals(webView.getUrl())){
            // On either tab's start page, back closes the screen even if history exists, for
            // example after switching tabs.
            finish();
        }
        else {
            // On any other page, back steps one entry back in history, and the screen finishes
            // only when there is none.
            if (webView.canGoBack()) {
                webView.goBack();
            }
            else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Loading an empty document stops the current page. The history is then cleared and
            // the view is taken out of its parent before destroy.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_help_or_feedback;
    }
}
