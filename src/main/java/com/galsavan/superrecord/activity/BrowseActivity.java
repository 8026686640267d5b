/*
 * Shows a remote activity page in a WebView, with the "token" intent extra added to the page
 * address; without that extra the screen closes at once. At the same time it asks the server for
 * the user's invite info and, on success, adds the stored user's name and avatar to the invite
 * URL. The page drives the screen through a JavaScript bridge named JsShare: it can reveal the
 * share panel, open the rules page, the mission center or the shop, or close the screen. Among the
 * share panel buttons, only the picture button opens InviteImageDialog, which saves the invite
 * image to the gallery.
 */
package com.galsavan.superrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.ShareConfigBean;
import com.galsavan.superrecord.bean.UserInfo;
import com.galsavan.superrecord.bean.UserLevelInfoBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.InviteImageDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BrowseActivity extends BaseActivity implements View.OnClickListener {
    public static String URL_KEY = "url";
    /**
     * 网址
     */
    String homeUrl = "https://screen.vendor.example/html/activity/v1/index.html";
    /**
     * Share config of type 1, read from AppPrefs in init.
     */
    ShareConfigBean shareConfig = null;
    private WebView webView;
    /**
     * 返回按钮
     */
    private ImageView backButton;
    private LinearLayout bottomLayout;
    private TextView wechatButton;
    private TextView qqButton;
    private TextView weiboButton;
    private TextView pictureButton;
    private View backView;
    /**
     * Created in initView on the main thread; bridge methods run on a WebView thread, so UI
     * changes are posted through it.
     */
    private Handler handler;
    /**
     * Holds the latest bitmap the invite dialog passed to onShare.
     */
    private Bitmap shareBitmap;
    /**
     * Null until the invite request succeeds, or an empty bean after an error; every share button
     * checks it for null and for an empty invite URL.
     */
    private UserLevelInfoBean inviteInfo;
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Re-measures the WebView with unspecified width and height once the page has finished
            // loading.
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same WebView, and returning true stops the system
            // from handing the link to another app.
            view.loadUrl(url);
            return true;
        }

    };
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Window-open requests are pointed at this same WebView, so a page opened that way
            // replaces the current page instead of opening a second view.
            WebView.WebViewTransport obj = (WebView.WebViewTransport) resultMsg.obj;
            obj.setWebView(webView);
            resultMsg.sendToTarget();
            return true;
        }

        /**
         * 网页显示js错误消息提示
         *
         * @return 返回true，不再交给webView处理
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // 返回true,去掉弹窗
            result.confirm();
            // The alert is confirmed without showing a dialog, and the page script carries on as
            // if the user had dismissed it.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback
                callback) {
            // Location requests are always refused, and the refusal is not remembered (retain is
            // false).
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void init() {
        setWhiteStatus();
        // Type 1 selects which stored share config this screen uses.
        shareConfig = AppPrefs.getShareConfigByType(this, 1);
        initView();
    }

    protected void initView() {
        handler = new Handler();
        webView = findViewById(R.id.webview);
        backButton = findViewById(R.id.iv_back);
        bottomLayout = findViewById(R.id.bottom_ly);
        wechatButton = findViewById(R.id.invite_wechat);
        qqButton = findViewById(R.id.invite_qq);
        weiboButton = findViewById(R.id.invite_weibo);
        pictureButton = findViewById(R.id.invite_picture);
        backView = findViewById(R.id.back_iv);

        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        backView.setOnClickListener(this);

        // The share panel starts hidden; only the page's JsShare.share() call shows it.
        bottomLayout.setVisibility(View.GONE);

        String token = getIntent().getStringExtra("token");

        // Without a token nothing else is set up, and the return stops initView after finish().
        if (token == null) {
            finish();
            return;
        }
        // The invite request starts before the WebView is configured and completes asynchronously.
        loadInviteInfo();

        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        // 支持缩放，默认为true。是下面那个的前提。
        webSettings.setSupportZoom(true);
        // 若上面是false，则该WebView不可缩放，这个不管设置什么都不能缩放。
        webSettings.setBuiltInZoomControls(true);
        //设置此属性，可任意比例缩放。大视图模式
        webSettings.setUseWideViewPort(true);
        //和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setLoadWithOverviewMode(true);
        // 设置是否显示滚动条
        webView.setVerticalScrollBarEnabled(true);
        // 设置使用自适应布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //禁用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置js可用
        webSettings.setJavaScriptEnabled(true);
        // 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        //设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //加载时图片
        webSettings.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from API 21, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//内核5.0以上使用
        }
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        //添加JavaScriptInterface上下文
        webView.addJavascriptInterface(new JsShareBridge(this), "JsShare");

        // The base address has no query, so "?token=" starts it.
        homeUrl = homeUrl + "?token=" + token;
        webView.loadUrl(homeUrl);
        backButton.setOnClickListener(this);
    }

    /**
     * 加载用户分享信息
     */
    private void loadInviteInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        // Only requestTime is signed, and the same stored value is sent with the request.
        String sign = NetUtil.getRequestSign(params);
        // RX异步
        ApiClient.getInstance().getUserLevelInfo(sign, params.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new BrowseResultCall(this))
                .subscribe(result -> {
                }, e -> onInviteInfoError(e));
    }

    /**
     * Public entry point that handles the Result and returns it unchanged.
     */
    public Object onInviteResult(Result result) {
        onInviteInfoResult(result);
        return result;
    }

    /**
     * 获取用户分享信息结果
     */
    private Object onInviteInfoResult(Result result) {
        // inviteInfo is assigned only on success; otherwise it stays null and the share buttons do
        // nothing.
        if (result.isSuccessful()) {
            inviteInfo = (UserLevelInfoBean) result.data;
            appendUserParams();
        }
        return result;
    }

    /**
     * 获取用户分享信息错误
     */
    private void onInviteInfoError(Throwable e) {
        // An empty bean replaces null after a failure; the share buttons still need a non-empty
        // invite URL.
        inviteInfo = new UserLevelInfoBean();
        e.printStackTrace();
    }

    /**
     * 追加用户相关参数
     */
    private void appendUserParams() {
        String userInfoBean = AppPrefs.getUserInfoBean(this);
        UserInfo bean = GsonUtils.getObjFromJSON(userInfoBean, UserInfo.class);
        if (bean != null) {
            // When the name equals the phone, it is masked to its first 3 characters, "****" and
            // the rest from index 7, which needs at least 7 characters. For example, 13812345678
            // becomes 138****5678. The name and avatar are URI-encoded and appended as the n and
            // img parameters.
            if (bean.getName().equals(bean.getPhone())) {
                inviteInfo.setInvite_url(inviteInfo.getInvite_url() + "&n=" + Uri.encode(String.format(Locale.CHINA, "%s****%s", bean.getName().substring(0, 3), bean.getName().substring(7))) + "&img=" + Uri.encode(bean.getAvatar()));
            } else {
                inviteInfo.setInvite_url(inviteInfo.getInvite_url() + "&n=" + Uri.encode(bean.getName()) + "&img=" + Uri.encode(bean.getAvatar()));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                // Hides the share panel and its backdrop together.
                backView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_back:
                // The top back button walks the web history before leaving the screen.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.invite_wechat:
                // In this code the WeChat, QQ and Weibo buttons only close the panel, and only
                // when an invite URL is present.
                if (inviteInfo != null && !TextUtils.isEmpty(inviteInfo.getInvite_url())) {
                    backView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.invite_qq:
                if (inviteInfo != null && !TextUtils.isEmpty(inviteInfo.getInvite_url())) {
                    backView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.invite_weibo:
                if (inviteInfo != null && !TextUtils.isEmpty(inviteInfo.getInvite_url())) {
                    backView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.invite_picture:
                if (inviteInfo != null && !TextUtils.isEmpty(inviteInfo.getInvite_url())) {
                    InviteImageDialog dialog = new InviteImageDialog(this, inviteInfo.getInvite_url());
                    dialog.setOnInviteClickListener(new InviteImageDialog.InviteImageListener() {
                        @Override
                        public void onShare(Bitmap bitmap) {
                            if (bitmap != null) {
                                shareBitmap = bitmap;
                                // The image file is named by the current time in milliseconds; a
                                // null path means the save failed, so no toast is shown and the
                                // dialog stays open.
                                String fileName = System.currentTimeMillis() + ".png";
                                String path = FileUtils.saveBitmap2Gallery(FileUtils.CAPTURER_DIR, fileName, bitmap);
                                if (path == null) {
                                    return;
                                }
                                // Switches ToastUtils to the black style before showing the saved
                                // message.
                                ToastUtils.setStyle(new BlackToastStyle());
                                ToastUtils.show("保存到相册成功");
                                // The dialog closes 600 ms later, after the toast has appeared.
                                new Handler().postDelayed(() -> dialog.dismiss(), 600);
                            }
                        }

                        @Override
                        public void onClose() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_browse;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Teardown order: load an empty page, clear the history, detach the WebView from its
            // parent, then destroy it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果返回键按下，同时WebView可以返回
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setWhiteStatus() {
        // Overrides the base status bar style with a transparent bar, light icons and no
        // system-window fitting; init calls this version.
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .init();
    }

    /**
     * Methods called by page JavaScript. share() posts its view changes to the main thread, while
     * the others start activities or finish directly.
     */
    public class JsShareBridge {
        /**
         * 上下文
         */
        Context context;

        public JsShareBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void share() {
            // Shows the backdrop and the share panel that start hidden in initView.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    backView.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void rosefun() {
            // Opens the activity rules page under a fixed title.
            H5WebActivity.start(BrowseActivity.this, "活动规则", "https://screen.company.example/html/lpds/activityrule.html");
        }

        @JavascriptInterface
        public void task() {
            // Opens the mission center and closes this screen.
            startActivity(new Intent(BrowseActivity.this, MissionCenterActivity.class));
            finish();
        }

        @JavascriptInterface
        public void reward() {
            // Opens the shop and leaves this screen open underneath.
            startActivity(new Intent(BrowseActivity.this, ShopInfoActivity.class));
        }

        @JavascriptInterface
        public void again() {
            // Closes the screen at the page's request.
            finish();
        }
    }

}
