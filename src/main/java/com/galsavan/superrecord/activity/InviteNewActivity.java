/*
 * Shows an invite-to-earn screen: a JavaScript-enabled WebView page under native overlays for
 * sharing and for saving an invite picture that carries a QR code. init reads cached user level
 * JSON from AppPrefs. onResume refreshes it from the server when the user is logged in. A
 * successful refresh replaces userLevelInfo and writes it back to AppPrefs, so later QR codes and
 * the share overlay use the new data. Every tap goes through one onClick switch. Saving checks the
 * storage permission, opens PermissionDialog when it is missing, and then captures bigLayout into
 * a bitmap for the gallery.
 */
package com.galsavan.superrecord.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.UserLevelInfoBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.PermissionDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.PermissionUtil;
import com.galsavan.superrecord.view.MoveRy;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InviteNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until cached JSON exists or a level request succeeds; showFloatLayout shows
     * nothing while it is null, and the share_down branch reads it directly.
     */
    UserLevelInfoBean userLevelInfo;
    private WebView webView;
    private TextView ruleText;
    private TextView inviteButton;
    private View topView;
    private ImageView closeButton;
    private RelativeLayout floatLayout;
    private LinearLayout floatLayout1;
    private LinearLayout wechatLayout;
    private LinearLayout circleLayout;
    private LinearLayout qqLayout;
    private LinearLayout qzLayout;
    private LinearLayout downLayout;
    private RelativeLayout picLayout;
    private RelativeLayout picLayout1;
    private ImageView qrcodeImage;
    private ImageView saveButton;
    private ImageView saveCancelButton;
    private RelativeLayout bigLayout;
    private TextView walletText;
    private ImageView gifImage;
    private RxPermissions permissions;
    private MoveRy choujiangView;

    @Override
    @SuppressLint("JavascriptInterface")
    public void init() {
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(false).fitsSystemWindows(false).init();
        // The cached JSON is parsed only when non-empty, so a first launch leaves userLevelInfo
        // null until the request made in onResume succeeds.
        if (!TextUtils.isEmpty(AppPrefs.getLevelInfo(this))) {
            userLevelInfo = GsonUtils.getObjFromJSON(AppPrefs.getLevelInfo(this), UserLevelInfoBean.class);
        }
        walletText = findViewById(R.id.wallet_tv);
        choujiangView = findViewById(R.id.to_choujiang_iv);
        gifImage = findViewById(R.id.iv_gif);
        // Built here so that requestStoragePermission can ask for storage access later through
        // this activity.
        permissions = new RxPermissions(this);
        ruleText = findViewById(R.id.to_ht_tv);
        webView = findViewById(R.id.webview);
        inviteButton = findViewById(R.id.inv_btn);
        topView = findViewById(R.id.top_v);
        closeButton = findViewById(R.id.close_btn);
        floatLayout = findViewById(R.id.top_v_float);
        floatLayout1 = findViewById(R.id.top_v_float1);
        wechatLayout = findViewById(R.id.share_wechat);
        circleLayout = findViewById(R.id.share_circle);
        qqLayout = findViewById(R.id.share_qq);
        qzLayout = findViewById(R.id.share_qz);
        downLayout = findViewById(R.id.share_down);
        picLayout = findViewById(R.id.pic_ry);
        picLayout1 = findViewById(R.id.pic_ry1);
        bigLayout = findViewById(R.id.big_ry);
        qrcodeImage = findViewById(R.id.qrcode_iv);
        saveButton = findViewById(R.id.save_btn_1);
        saveCancelButton = findViewById(R.id.save_btn_cancel_iv);

        // asGif makes Glide play the mipmap as an animation rather than showing a single frame.
        Glide.with(this)
                .asGif()
                .load(R.mipmap.yiyuangou_float)
                .into(gifImage);

        // Each of these views reports to onClick, which branches on the view id.
        choujiangView.setOnClickListener(this);
        walletText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        floatLayout.setOnClickListener(this);
        floatLayout1.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qzLayout.setOnClickListener(this);
        downLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        picLayout.setOnClickListener(this);
        saveCancelButton.setOnClickListener(this);


        HashMap<String, String> param = new HashMap<>();
        param.put("type", "make_money");
        // The status bar is made transparent and fitsSystemWindows is off, so topView is sized to
        // the status bar height to keep content from drawing beneath it.
        adjustTopPadding();


        // The QR code is 400 by 400 pixels, encodes getOne_url and takes the logo bitmap passed
        // in; without a level or a URL the image keeps its layout default.
        if (userLevelInfo != null && !TextUtils.isEmpty(userLevelInfo.getOne_url())) {
            Bitmap qrCodeBitmap = CodeUtils.createImage(userLevelInfo.getOne_url(), 400, 400,
                    BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
            qrcodeImage.setImageBitmap(qrCodeBitmap);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);//是否可以缩放，默认true
        webSettings.setLoadWithOverviewMode(true);//是否使用overview mode加载页面，默认false
        webSettings.setUseWideViewPort(true);//是否使用一个宽视野，
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setLoadsImagesAutomatically(true);//设置可以自动加载图片
        webSettings.setBuiltInZoomControls(true);
        webView.setVerticalScrollBarEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//html样式排版，如正常，CMMNAR，单列，NORMAL,支持居中、靠左靠右，文字自动适应
        // The page is never served from the WebView cache, so each load fetches it again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //设置缓存模式
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkImage(false);//禁止显示网络图像，即获取网络上的图片资源，在获取网络图片占用大量带宽时，通常使用这这项功能，以提高WebView打开页面的速度。
        // setMixedContentMode only exists from API 21; compatibility mode lets a secure page load
        // some insecure subresources such as images.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置跳转处理、计算及底层等方法监听
        webView.setWebChromeClient(chromeClient);
        //设置跳转处理、错误处理、加载网页资源之前处理的方法监听
        webView.setWebViewClient(pageClient);
        // Registered before loadUrl, so the page's scripts can reach the bridge object under the
        // name JsShare.
        webView.addJavascriptInterface(new JsShareBridge(this), "JsShare");
        // Both clients are already set, so the page's navigation, popups and alerts go through
        // pageClient and chromeClient.
        webView.loadUrl("https://invite.example//html/lpds/getmoney.html");
    }

    @Override
    public int getLayout() {
        return R.layout.activity_inv_new1;
    }

    /**
     * Holds the Context it was built with; the instance made in init is the one exposed to the
     * page.
     */
    public class JsShareBridge {

        Context context;

        public JsShareBridge(Context context) {
            this.context = context;
        }
    }

    /**
     * Keeps navigation inside this activity and remeasures the WebView once a page finishes.
     */
    WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // After the super call, the view is measured with UNSPECIFIED on both axes so its
            // measured size follows the loaded content instead of the parent's bounds.
            super.onPageFinished(view, url);
            //网页加载完毕
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec
                    .UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View
                    .MeasureSpec.UNSPECIFIED));
        }

        //开始加载通知
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        //跳转页面拦截通知
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //设置WebView在其中自己加载
            view.loadUrl(url);
            // Returning true after loading the URL here stops the system from handing links to
            // another app.
            return true;
        }
    };

    WebChromeClient chromeClient = new WebChromeClient() {

        //支持多网页
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // No new WebView is created: the transport receives the existing webView, so pages
            // opened with window.open replace the current page in the same view.
            WebView poView = null;
            WebView.WebViewTransport mTransport = (WebView.WebViewTransport) resultMsg.obj;
            poView = webView;
            mTransport.setWebView(poView);
            // Sending the message hands the transport back to the WebView; returning true reports
            // that a window was supplied.
            resultMsg.sendToTarget();
            return true;
        }

        //地理位置控制
        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            // Location is refused for the asking origin, and the answer is not retained, so the
            // prompt can fire again.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts are confirmed at once without showing a dialog, so the page's script
            // continues immediately.
            result.confirm();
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


    };

    @Override
    public void onBackPressed() {
        // Back closes the share overlay first, then the picture overlay, and only leaves the
        // activity when neither is visible.
        if (floatLayout.getVisibility() == View.VISIBLE) {
            floatLayout.setVisibility(View.GONE);
            return;
        }
        if (picLayout.getVisibility() == View.VISIBLE) {
            picLayout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> param = new HashMap<>();
        // Ids without a case fall through to default and do nothing.
        switch (view.getId()) {
            case R.id.to_choujiang_iv:
                param.put("type", "1yuan2");
                startActivity(new Intent(this, InviteActivity.class));
                break;
            case R.id.save_btn_cancel_iv:
                picLayout.setVisibility(View.GONE);
                break;
            case R.id.close_btn:
                // Routed through onBackPressed, so it closes an open overlay before it leaves the
                // screen.
                onBackPressed();
                break;
            case R.id.wallet_tv:
                // The wallet needs a login; when logged out the user is sent to login and the
                // wallet does not open.
                if (!AppPrefs.isLoggedIn(this)) {
                    toLoginByType(InviteNewActivity.this);
                    return;
                }
                startActivity(new Intent(this, WalletActivity.class));
                break;
            case R.id.inv_btn:
                param.put("type", "invite");
                // showFloatLayout decides between opening the share overlay and sending the user
                // to login.
                showFloatLayout();
                break;
            case R.id.inv_tips_tv:
                param.put("type", "plus");
                showFloatLayout();
                break;
            case R.id.top_v_float:
                floatLayout.setVisibility(View.GONE);
                break;
            case R.id.share_wechat:
                param.put("type", "wechat");
                break;
            case R.id.share_circle:
                param.put("type", "circle_of_friends");
                break;
            case R.id.share_qq:
                param.put("type", "qq");
                break;
            case R.id.share_qz:
                param.put("type", "weibo");
                break;
            case R.id.share_down:
                //下载图片
                picLayout.setVisibility(View.VISIBLE);
                // The QR code is rebuilt from the current userLevelInfo, which onResume may have
                // refreshed since init, and the share overlay is swapped for the picture overlay.
                if (!TextUtils.isEmpty(userLevelInfo.getOne_url())) {
                    Bitmap qrCodeBitmap = CodeUtils.createImage(userLevelInfo.getOne_url(), 400, 400,
                            BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
                    qrcodeImage.setImageBitmap(qrCodeBitmap);
                }
                floatLayout.setVisibility(View.GONE);
                break;
            case R.id.save_btn_1:
                param.put("type", "save_picture");
                // With storage permission already held the picture is saved at once; otherwise the
                // dialog asks for it first.
                if (!PermissionUtil.lacksPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveInviteImage();
                } else {
                    showPermissionDialog();
                }
                break;
            case R.id.to_ht_tv:
                H5WebActivityNew.start(this, "活动规则", "https://invite.example//html/lpds/getmoneyrule.html");
                break;
            default:
                break;

        }
    }

    /**
     * When granted, the dialog closes and the save runs. When denied without "don't ask again", the
     * dialog stays open and a toast points to system settings. Otherwise the dialog closes and the storage dialog from
     * PermissionUtil is shown.
     */
    private void handlePermission(PermissionDialog permissionDialog, Permission aBoolean) throws Exception {
        if (aBoolean.granted) {
            permissionDialog.dismiss();
            saveInviteImage();
        } else if (aBoolean.shouldShowRequestPermissionRationale) {
            ToastUtils.show("存储权限已被禁用，请去手机系统权限内开启");
        } else {
            permissionDialog.dismiss();
            PermissionUtil.showStorageDialog(this);
        }
    }

    private void requestStoragePermission(PermissionDialog permissionDialog, View view) {
        // requestEachCombined emits one Permission for the listed permissions; with a single
        // permission that is its own result, which handlePermission then handles.
        permissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> handlePermission(permissionDialog, aBoolean));
    }

    /**
     * Renders the view into its drawing cache at high quality and returns a bitmap made from it,
     * or null when no usable cache bitmap exists. The cache is then destroyed and disabled, so
     * each call renders afresh.
     */
    private Bitmap captureView(View v) {
        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bmp = v.getDrawingCache();
        Bitmap result = null;
        if (bmp != null && !bmp.isRecycled()) {
            // createBitmap runs before destroyDrawingCache, which releases the cache bitmap.
            result = Bitmap.createBitmap(bmp);
        }
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return result;
    }

    private void adjustTopPadding() {
        // The cast requires topView's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        topView.setLayoutParams(layoutParams);
    }

    /**
     * The voice, record and camera rows are hidden so the dialog asks only for storage. The strong
     * button starts the system request; close only dismisses.
     */
    private void showPermissionDialog() {
        final PermissionDialog permissionDialog = new PermissionDialog(this);
        permissionDialog.setTitle(getString(R.string.app_name) + "需要的权限");
        permissionDialog.setContent("保存需要的存储权限");
        permissionDialog.setHideVoiceLayout(true);
        permissionDialog.setHideRecordLayout(true);
        permissionDialog.setHideCameraLayout(true);
        permissionDialog.setStrongListener(view -> requestStoragePermission(permissionDialog, view));
        permissionDialog.setCloseListener(view -> permissionDialog.dismiss());
        permissionDialog.show();
    }

    private void saveInviteImage() {
        Bitmap inviteBitmap = captureView(bigLayout);
        if (inviteBitmap != null) {
            // The name is the current time in milliseconds plus ".png", which keeps separate saves
            // from reusing a name.
            String fileName = System.currentTimeMillis() + ".png";
            // Success means a non-null return. On null no toast is shown and the picture overlay
            // stays open.
            if (FileUtils.saveBitmap2Gallery(FileUtils.CAPTURER_DIR, fileName, inviteBitmap) != null) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("保存到相册成功！");
                picLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showFloatLayout() {
        // When logged in but userLevelInfo is still null, the tap does nothing.
        if (AppPrefs.isLoggedIn(this)) {
            if (userLevelInfo != null) {
                floatLayout.setVisibility(View.VISIBLE);
            }
        } else {
            toLoginByType(InviteNewActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the login screen, so a user who has just
        // logged in gets level data without reopening the page.
        if (AppPrefs.isLoggedIn(this)) {
            requestUserLevel();
        }
    }

    private void requestUserLevel() {
        HashMap<String, String> requestMap = new HashMap<>();
        // The same timestamp string is signed through requestMap and sent as requestTime, so the
        // signed value matches the one in the request.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        requestMap.put("requestTime", timeStamp);
        String sign = NetUtil.getRequestSign(requestMap);
        ApiClient.getInstance()
                .getUserLevelInfo(sign, requestMap.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new InviteNewResultCallback(this))
                .subscribe(result -> {
                }, Throwable::printStackTrace);
    }

    /**
     * Public entry that delegates to cacheUserLevel and returns the same Result it receives.
     */
    public Object handleUserLevelResult(Result result) {
        return cacheUserLevel(result);
    }

    /**
     * On success, data is cast to UserLevelInfoBean and serialized to AppPrefs so the next init
     * can read it. A result that is not successful changes nothing, and the result is returned
     * either way.
     */
    private Object cacheUserLevel(Result result) {
        if (result.isSuccessful()) {
            Object obj = result.data;
            userLevelInfo = (UserLevelInfoBean) obj;
            AppPrefs.setLevelInfo(this, GsonUtils.beanToJSONString(obj));
        }
        return result;
    }
}
