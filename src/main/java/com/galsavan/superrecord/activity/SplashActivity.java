/*
 * Decides at launch whether to show a consent dialog or go straight to a splash ad, then hands
 * over to the main screen. On first launch, per AppPrefs.getFirst, it builds an agreement dialog
 * with tappable links to three documents. Agreeing, either directly or from the second dialog,
 * runs startApp, which initialises the SDK and the app, clears the first-launch flag, loads the ad
 * and posts a 600 ms fallback. On later launches onCreate loads the ad at once. The ad callbacks
 * and the fallback all end in goToMain, which returns early once finishing, so they can race
 * without opening the main screen twice.
 */
package com.galsavan.superrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.PrivacyAgreeDialog;
import com.galsavan.superrecord.dialog.PrivacyDisagreeDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.Utils;
import com.quaritor.ads.AdsResult;
import com.quaritor.ads.AdsManager;
import com.quaritor.ads.UnitIds;
import com.quaritor.ads.callback.DataCallback;
import com.quaritor.ads.view.AdDisplayWithCallback;
import com.xyz.ocelot.OcelotSdk;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each of the three document addresses is opened in H5WebActivity by a link span, with the
     * link's name as its title.
     */
    private static final String HTML_USER_URL = "https://docs.sample-app.example/html/fileadmin/agreement.html?title=SampleApp&subject=SampleCorp";
    private static final String HTML_PRIVACY_URL = "https://docs.sample-app.example/html/fileadmin/conceal.html?title=SampleApp&subject=SampleCorp";
    private static final String HTML_CHILDREN_URL = "https://docs.sample-app.example/html/fileadmin/personal_information.html?title=SampleApp&subject=SampleCorp";

    private FrameLayout splashContainer;
    /**
     * True when the intent carries the extra "in_main"; it lets the splash run even when it is not
     * the root of its task.
     */
    private boolean fromMain;
    /**
     * Created lazily by postMainRunnableDelay, so it stays null unless a runnable has been posted;
     * onDestroy clears its queue.
     */
    private Handler mainHandler;
    /**
     * Set true in onResume and false in onPause; it is public and is not read within this class.
     */
    public boolean resumed = false;
    /**
     * Set just before an ad is displayed and read only by the startApp fallback, so an ad already
     * on screen is not cut off by the jump to the main screen.
     */
    private boolean adShown = false;

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromMain = this.getIntent().getBooleanExtra("in_main", false);
        // A splash that is not the task root closes at once with nothing shown, unless it was
        // opened with in_main true.
        if (!isTaskRoot() && !fromMain) {
            finish();
            return;
        }
        
        setContentView(R.layout.activity_splash);
        splashContainer = findViewById(R.id.splash_container);
        
        com.gyf.barlibrary.ImmersionBar.with(this).fullScreen(true).transparentNavigationBar().init();

        // The flag stays set until startApp clears it, so the dialog keeps appearing on every
        // launch until the user agrees.
        if (AppPrefs.getFirst(this)) {
            showPrivacyDialog();
        } else {
            loadSplashAd(this, splashContainer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending fallback runnable so it cannot fire after the activity is destroyed.
        if(mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return super.onKeyDown(keyCode, event);

            // Home is consumed by returning true; Back and every other key get the default
            // handling.
            case KeyEvent.KEYCODE_HOME:
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Runnables run on the main looper; a negative delay is clamped, so -50 ms posts with no
     * delay.
     */
    public void postMainRunnableDelay(@NonNull Runnable runnable, long mills) {
        if(mainHandler == null){
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if(mills < 0){
            mills = 0;
        }
        mainHandler.postDelayed(runnable, mills);
    }

    private void loadSplashAd(Activity activity, FrameLayout container) {
        // A failed load logs the code and description, then moves on via goToMain. A loaded ad is
        // shown in the given container.
        AdsManager.getInstance().loadSplash(activity, 4000L, UnitIds.TOKEN_TERTIARY, null, null, new DataCallback<AdDisplayWithCallback>() {
            @Override
            public void onSuccess(AdsResult<AdDisplayWithCallback> result) {
                // If the result holds no ad, or comes after the splash finished, this callback does
                // nothing. Only the fallback posted by startApp then moves on, and that is posted
                // only on the consent path.
                adView = result.result;
                if (adView != null && !isFinishing()) {
                    // Set before showDefault is called, so the 600 ms fallback finds it true and
                    // leaves the ad alone.
                    adShown = true;
                    // Success and failure of the display both lead to goToMain, so either outcome
                    // ends the splash.
                    adView.showDefault(activity, container, new DataCallback<Void>() {
                        @Override
                        public void onSuccess(AdsResult<Void> result) {
                            goToMain();
                        }

                        @Override
                        public void onFail(String code, String desc) {
                            goToMain();
                        }
                    });
                }
            }

            @Override
            public void onFail(String code, String desc) {
                Log.d("record", "onFail: " + code + "," + desc);
                goToMain();
            }
        });
    }

    private void goToMain() {
        // finish() removes the splash from the back stack, so Back from the main screen does not
        // return here. Once finishing, a late ad answer or the fallback opens nothing more.
        if (isFinishing()) return;
        startActivity(new Intent(this, MainNewActivity.class));
        finish();
    }

    @NonNull
    private ClickableSpan createLinkSpan(String linkName, String linkUrl) {
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (!DeviceUtils.isNetworkAvailable(SplashActivity.this)) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("请检查网络状态！");
                    return;
                }
                H5WebActivity.start(SplashActivity.this, linkName, linkUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_blue));
                ds.setUnderlineText(false);
            }
        };
    }
    /**
     * Holds the last ad object passed to onSuccess in loadSplashAd.
     */
    private AdDisplayWithCallback adView;

    private void startApp() {
        // SDK consent and app initialisation run before the ad load. Clearing the flag here sends
        // later launches straight to loadSplashAd from onCreate.
        OcelotSdk.INSTANCE.agreeAndInit(this);
        AppPrefs.setFirst(this, false);
        SuperRecordApplication.getInstance().initApp();
        loadSplashAd(this, splashContainer);

        // Fall through to the main screen if no ad has been shown shortly after agreeing
        postMainRunnableDelay(new Runnable() {
            @Override
            public void run() {
                // If the ad shows only after this point, the isFinishing check in the ad callback
                // keeps it from opening anything.
                if (!adShown) {
                    goToMain();
                }
            }
        }, 600);
    }

    /**
     * Replaces the first dialog with a second one that cannot be cancelled by Back or an outside
     * touch. Its agree button runs startApp, as onAgreeClick does. Its disagree button opens
     * VisitorModelActivity and leaves both this dialog and the splash in place.
     */
    private void onDisagreeClick(@NonNull PrivacyAgreeDialog userProtocolDialog, @NonNull View v) {
        userProtocolDialog.dismiss();
        PrivacyDisagreeDialog disagreeDialog = new PrivacyDisagreeDialog(this);
        disagreeDialog.setAgreeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When Utils.isFastClick returns true the tap is ignored, so rapid repeat taps do
                // not start startApp again.
                if (Utils.isFastClick()) return;
                disagreeDialog.dismiss();
                startApp();
            }
        });
        disagreeDialog.setDisagreeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashActivity.this, VisitorModelActivity.class);
                startActivity(intent);
            }
        });
        disagreeDialog.setCancelable(false);
        disagreeDialog.setCanceledOnTouchOutside(false);
        disagreeDialog.show();
    }

    private void onAgreeClick(@NonNull PrivacyAgreeDialog userProtocolDialog, @NonNull View v) {
        // Same gate as in the second dialog: a tap that Utils.isFastClick rejects leaves the
        // dialog open and calls nothing.
        if (Utils.isFastClick()) return;
        userProtocolDialog.dismiss();
        startApp();
    }

    private void showPrivacyDialog() {
        PrivacyAgreeDialog userProtocolDialog = new PrivacyAgreeDialog(this);
        userProtocolDialog.setTitleText("用户协议和隐私政策提示");
        // Back and outside touches cannot close the dialog, so one of its two buttons must be
        // chosen.
        userProtocolDialog.setCancelable(false);
        userProtocolDialog.setCanceledOnTouchOutside(false);

        SpannableStringBuilder content = new SpannableStringBuilder();
        content.append(String.format("        感谢您选择%1$sApp！\n", getString(R.string.app_name)));
        content.append("        我们非常重视您的个人信息和隐私保护。为更好地保障您的个人权益，在使用产品前，请您认真阅读");

        // start is read before the append and end after it, so the span covers exactly the
        // bracketed title. For example, at length 100 an 8-character title gives the range 100 to
        // 108. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later outside the span.
        int start = content.length();
        content.append("《用户服务协议》");
        int end = content.length();

        content.setSpan(createLinkSpan("用户服务协议", HTML_USER_URL), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.append("、");

        start = content.length();
        content.append("《隐私政策》");
        end = content.length();

        content.setSpan(createLinkSpan("隐私政策", HTML_PRIVACY_URL), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.append("的全部内容。\n");
        content.append("        如果您是未满14周岁的未成年人，请通知您的监护人共同阅读我们的");

        start = content.length();
        content.append("《儿童个人信息保护协议》");
        end = content.length();

        content.setSpan(createLinkSpan("儿童个人信息保护协议", HTML_CHILDREN_URL), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.append("，并在您使用我们产品、提交个人信息之前，务必需要他们的同意和知道\n");
        content.append(String.format("        %1$s将在下列需要的场景下申请并使用如下权限：\n", getString(R.string.app_name)));
        content.append("        -设备权限：用于保证您的账号安全，实现安全风控的目的；\n");
        content.append("        -相机权限：用于录屏功能；\n");
        content.append("        -麦克风权限：用于录屏功能；\n");
        content.append("        -存储权限：用于编辑和保存录屏产生的视频文件；\n");
        content.append("        -电话状态权限：用于来电结束录屏录制；\n");
        content.append("        为了实现对产品运营的风险控制、保障账户安全、进行故障分析，我们会收集您的设备信息，包括：设备MAC地址、SIM卡信息（ICCID、IMSI）、唯一设备识别码（IMEI、安卓ID、设备硬件序列号）、安装软件列表、设备的基本配置信息、系统及软件相关配置信息、WIFI及蜂窝网络信息、IP地址信息\n");
        content.append("        同意并接受全部条款后，开始使用我们的产品和服务。\n");

        userProtocolDialog.setContent(content);

        // A shorter second text repeats the same three links in one line. Each link gets fresh
        // span objects from createLinkSpan and a new ForegroundColorSpan.
        SpannableStringBuilder policyDetail = new SpannableStringBuilder();
        policyDetail.append("点击查看：");

        start = policyDetail.length();
        policyDetail.append("《用户服务协议》");
        end = policyDetail.length();

        policyDetail.setSpan(createLinkSpan("用户服务协议", HTML_USER_URL), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyDetail.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        policyDetail.append("、");

        start = policyDetail.length();
        policyDetail.append("《隐私政策》");
        end = policyDetail.length();

        policyDetail.setSpan(createLinkSpan("隐私政策", HTML_PRIVACY_URL), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyDetail.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        policyDetail.append("和");

        start = policyDetail.length();
        policyDetail.append("《儿童个人信息保护协议》");
        end = policyDetail.length();

        policyDetail.setSpan(createLinkSpan("儿童个人信息保护协议", HTML_CHILDREN_URL), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyDetail.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        policyDetail.append("。");

        userProtocolDialog.setPolicyDetail(policyDetail);
        // Bottom button is disagree, top is agree; each lambda passes this dialog so the handler
        // can dismiss it.
        userProtocolDialog.setBottomButton("不同意", view -> onDisagreeClick(userProtocolDialog, view));
        userProtocolDialog.setTopButton("已阅读并同意", v -> onAgreeClick(userProtocolDialog, v));
        userProtocolDialog.show();
    }
}
