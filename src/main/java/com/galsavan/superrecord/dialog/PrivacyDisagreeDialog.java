/*
 * Shown after the user declines the privacy terms. Its message comes from R.string.user_not_agree,
 * with the two bracketed document titles turned into blue links without underlines. Each link
 * opens H5WebActivity at its page, or shows a toast instead when there is no network. The disagree
 * listener is attached directly to its button. The agree listener runs 500 ms after a tap. Both
 * listeners must be set before the dialog is first shown, because onCreate reads them only once.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.H5WebActivity;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.utils.DeviceUtils;

public class PrivacyDisagreeDialog extends Dialog {

    private TextView contentView;


    private View.OnClickListener agreeClickLis = null;
    private boolean needsOverlay = false;
    protected TextView agreeView;

    protected TextView disagreeView;


    private View.OnClickListener disagreeClickLis = null;


    public PrivacyDisagreeDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
    }


    public void setAgreeClickListener(View.OnClickListener listener) {
        agreeClickLis = listener;

    }

    public void setDisagreeClickListener(View.OnClickListener listener) {
        disagreeClickLis = listener;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_not_agree_pracacy);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        contentView = findViewById(R.id.content);

        String textString = getContext().getString(R.string.user_not_agree);
        SpannableString spannableString = new SpannableString(textString);

        //设置部分文字点击事件
        int userStart = textString.indexOf("《用户协议》");
        int userEnd = userStart + 6;
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Network availability is checked on every tap. When offline, the toast is shown
                // and the page is not opened.
                if (!DeviceUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("请检查网络状态！");

                    return;
                }
                String urls = "https://screen.example/html/fileadmin/agreement.html?title=示例应用&subject=示例企业";
                // Opens the fixed agreement page with a fixed screen title.
                H5WebActivity.start(getContext(), "用户协议", urls);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //去掉下划线
                ds.setColor(getContext().getResources().getColor(R.color.text_blue));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_blue));
        spannableString.setSpan(foregroundColorSpan, userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Uses the same six-character rule and the same precondition as the user agreement phrase
        // above.
        int privacyStart = textString.indexOf("《隐私政策》");
        int privacyEnd = privacyStart + 6;
        ClickableSpan privacyclickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                // Performs the same offline check as the first link before opening the policy
                // page.
                if (!DeviceUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("请检查网络状态！");
                    return;
                }
                String pivacyUrls = "https://screen.example/html/fileadmin/conceal.html?title=示例应用&subject=示例企业";
                H5WebActivity.start(getContext(), "隐私政策", pivacyUrls);


            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //去掉下划线
                ds.setColor(getContext().getResources().getColor(R.color.text_blue));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(privacyclickableSpan, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_blue));
        spannableString.setSpan(foregroundColorSpan2, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        contentView.setText(spannableString);
        // Without LinkMovementMethod the spans are drawn but taps on them are ignored.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());


        agreeView = findViewById(R.id.tv_agree);


        disagreeView = findViewById(R.id.tv_disagree);

        if (disagreeClickLis != null) {
            disagreeView.setOnClickListener(disagreeClickLis);
        }

        // Waits 500 ms before calling the agree listener, passing it the tapped view. The field is
        // read again when the delay ends.
        if (agreeClickLis != null) {
            agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (agreeClickLis != null) {
                                agreeClickLis.onClick(v);
                            }
                        }
                    }, 500);


                }
            });
        }


        final android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is the screen width minus 64 dp, matching PrivacyAgreeDialog.
        lp.width = DeviceUtil.SCREEN_WIDTH - DeviceUtil.dip2px(64.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay type depends on both the flag and the granted permission, and is chosen by
        // API level.
        if (needsOverlay && OverlayPermission.isGranted(getContext())) {
            if (Build.VERSION.SDK_INT >= 26) {
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                lp.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

        }

        getWindow().setAttributes(lp);
    }
}
