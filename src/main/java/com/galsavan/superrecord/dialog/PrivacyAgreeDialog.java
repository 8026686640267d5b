/*
 * Builds a privacy-consent dialog whose title, content, policy detail and two buttons are set
 * through setters before the dialog is shown. Each setter accepts either a string resource id or a
 * CharSequence. onCreate reads the stored values once, so setter calls made after the first show
 * do not change the views. Empty or null texts hide the title, content and buttons, while the
 * policy detail keeps its layout text. The bottom listener goes straight onto the bottom button.
 * The top listener is attached to the agree row instead: a tap ticks the checkbox and calls the
 * listener half a second later.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.utils.DeviceUtil;

public class PrivacyAgreeDialog extends Dialog {
    /**
     * These texts and listeners are held only until onCreate. A null value means the caller never
     * set that item.
     */
    private CharSequence bottomBtnString = null;
    private View.OnClickListener bottomClickLis = null;
    protected TextView bottomButton;
    private TextView contentView;
    private CharSequence contentViewString = null;
    private LinearLayout agreeLayout;
    private CheckBox agreeCheckBox;
    private TextView policyDetailView;

    private CharSequence policyDetailViewString = null;
    private TextView titleView;
    private CharSequence titleViewString = null;

    private View.OnClickListener topClickLis = null;
    private boolean needsOverlay = false;
    protected TextView topButton;
    private CharSequence topBtnString = null;

    public PrivacyAgreeDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
    }

    public void setBottomButton(int resourceId, View.OnClickListener listener) {
        // Resolves the resource id right away through the dialog's context, so an invalid id
        // throws here rather than in onCreate.
        bottomBtnString = getContext().getString(resourceId);
        bottomClickLis = listener;
    }


    public void setBottomButton(CharSequence string, View.OnClickListener listener) {
        this.bottomBtnString = string;
        this.bottomClickLis = listener;
    }


    public void setContent(int strResId) {
        this.contentViewString = getContext().getString(strResId);
    }

    public void setContent(CharSequence cs) {
        this.contentViewString = cs;
    }

    public void setPolicyDetail(CharSequence cs) {
        this.policyDetailViewString = cs;
    }


    public void setTitleText(int strResId) {
        this.titleViewString = getContext().getString(strResId);
    }


    public void setTitleText(CharSequence cs) {
        this.titleViewString = cs;
    }


    public void setTopButton(int resourceId, View.OnClickListener listener) {
        topBtnString = getContext().getString(resourceId);
        topClickLis = listener;
    }

    public void setTopButton(CharSequence string, View.OnClickListener listener) {
        this.topBtnString = string;
        this.topClickLis = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agree_pracacy);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The title id comes from the com.xm.xmlog R class rather than the app's own R.
        titleView = findViewById(com.xm.xmlog.R.id.title);
        agreeLayout = findViewById(R.id.lin_agree);

        policyDetailView = findViewById(R.id.tv_policy_detail);
        // LinkMovementMethod makes ClickableSpans in the policy text respond to taps. Without it,
        // links render but do nothing.
        policyDetailView.setMovementMethod(LinkMovementMethod.getInstance());

        agreeCheckBox = findViewById(R.id.agree_check);


        // TextUtils.isEmpty is true for both null and zero-length text, so a title that was never
        // set hides the view.
        if (TextUtils.isEmpty(titleViewString)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(titleViewString);
        }

        contentView = findViewById(R.id.content);
        if (TextUtils.isEmpty(contentViewString)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setText(contentViewString);
        }

        // Policy detail text replaces the layout's text only when it is non-empty.
        if (!TextUtils.isEmpty(policyDetailViewString)) {
            policyDetailView.setText(policyDetailViewString);
        }

        bottomButton = findViewById(R.id.bottom_btn);
        if (!TextUtils.isEmpty(bottomBtnString)) {
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.setText(bottomBtnString);
        } else {
            bottomButton.setVisibility(View.GONE);
        }

        // The listener is attached even when the button is hidden because its text was empty.
        if (bottomClickLis != null) {
            bottomButton.setOnClickListener(bottomClickLis);
        }


        topButton = findViewById(R.id.top_btn);
        if (!TextUtils.isEmpty(topBtnString)) {
            topButton.setVisibility(View.VISIBLE);
            topButton.setText(topBtnString);
        } else {
            topButton.setVisibility(View.GONE);
        }

        // The row handler ticks the checkbox first so the tick is visible, then posts the top
        // listener 500 ms later with the row view as its argument. topButton itself gets no click
        // handler. The null check inside run reads the field again when the delay ends.
        if (topClickLis != null) {
            agreeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreeCheckBox.setChecked(true);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (topClickLis != null) {
                                topClickLis.onClick(v);
                            }
                        }
                    }, 500);


                }
            });
        }


        final android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is the screen width minus 64 dp. For example, on a 1080 px screen where 64 dp
        // converts to 192 px, the dialog is 888 px wide.
        lp.width = DeviceUtil.SCREEN_WIDTH - DeviceUtil.dip2px(64.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay type is applied only when the flag is set and the permission is granted. API
        // 26 and later use TYPE_APPLICATION_OVERLAY, and older releases use TYPE_PHONE.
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
