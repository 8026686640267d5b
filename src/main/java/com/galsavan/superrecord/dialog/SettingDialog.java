/*
 * Builds a configurable centered dialog. Callers set the title, message, button labels and
 * listeners, and optionally a content layout, before the first show; onCreate then builds the
 * views from those fields and hides every empty part. A content layout is inflated into the
 * container and passed to onContentViewAdded, the hook subclasses override to bind it; with the
 * default of -1 the container is hidden. The window is centered at the stored screen width minus
 * 64dp, with wrapping height. It becomes an overlay window only when isOverlay is set and
 * permission is granted.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.utils.DeviceUtil;

/**
 * 设置界面
 */
public class SettingDialog extends Dialog {
    /**
     * A null or empty title or message makes onCreate hide the matching view.
     */
    private CharSequence title = null;
    private CharSequence message = null;
    //内容布局
    private int contentLayoutRes = -1;
    //是否保留顶部间距
    private boolean hasTopMargin = true;
    //是否置顶层
    private boolean isOverlay = false;
    //左右按钮显示文字内容
    private CharSequence leftText = null;
    /**
     * A null or empty label hides its button, while a non-null listener is attached regardless.
     */
    private CharSequence rightText = null;
    protected FrameLayout container;
    protected TextView leftButton;
    protected TextView rightButton;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private TextView titleView;
    private TextView messageView;

    public SettingDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
    }

    // 用户所期待的内容布局
    public void setContentLayout(int contentLayoutRes) {
        // This is read only in onCreate, so it must be set before the dialog is first shown.
        this.contentLayoutRes = contentLayoutRes;
    }

    public void setMessageRes(int resId) {
        this.message = getContext().getString(resId);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    /**
     * Label and listener are stored together. The dialog does not dismiss itself on click.
     */
    public void setLeftButton(@StringRes int resId, View.OnClickListener listener) {
        this.leftText = getContext().getString(resId);
        this.leftListener = listener;
    }

    public void setLeftButton(CharSequence text, View.OnClickListener listener) {
        this.leftText = text;
        this.leftListener = listener;
    }


    public void setRightButton(@StringRes int resId, View.OnClickListener listener) {
        this.rightText = getContext().getString(resId);
        this.rightListener = listener;
    }

    public void setRightButton(CharSequence text, View.OnClickListener listener) {
        this.rightText = text;
        this.rightListener = listener;
    }

    public void setTitleRes(int resId) {
        this.title = getContext().getString(resId);
    }

    public void setTitleText(CharSequence title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_super_record_setting);
        // The cast requires the top LinearLayout's parent to be a RelativeLayout; otherwise a
        // ClassCastException is thrown.
        if (!hasTopMargin) {
            LinearLayout linearLayout = findViewById(R.id.top);
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParam.setMargins(0, 0, 0, 0);
            linearLayout.setLayoutParams(layoutParam);
        }

        titleView = findViewById(com.xm.xmlog.R.id.title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        messageView = findViewById(R.id.content);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            // The movement method makes link spans in the message tappable.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setText(message);
        }

        leftButton = findViewById(R.id.left_btn);
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
        } else {
            leftButton.setVisibility(View.GONE);
        }
        if (leftListener != null) {
            leftButton.setOnClickListener(leftListener);
        }

        rightButton = findViewById(R.id.right_btn);
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        if (rightListener != null) {
            rightButton.setOnClickListener(rightListener);
        }

        container = findViewById(R.id.container);
        // -1 is the "no content" value, so the empty container is removed from layout.
        if (contentLayoutRes == -1) {
            container.setVisibility(View.GONE);
        } else {
            // Inflating with a null parent drops the layout_ attributes on the content layout's
            // root, so the container's default params apply instead.
            View view = LayoutInflater.from(getContext()).inflate(contentLayoutRes, null);
            container.addView(view);
            // The hook runs after the view is attached to the container, once per onCreate, so
            // subclasses can look up child views and use the dialog's context.
            onContentViewAdded(view);
        }

        Window window = getWindow();
        // Width example: with a SCREEN_WIDTH of 1080 and dip2px(64) returning 192, as at density
        // 3.0, the window is 888 pixels wide.
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口位置
        lp.gravity = Gravity.CENTER;
        //设置窗口宽度为屏幕宽度减去64dp
        lp.width = DeviceUtil.SCREEN_WIDTH - DeviceUtil.dip2px(64.0F);
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // TYPE_APPLICATION_OVERLAY is used from API 26 on and TYPE_SYSTEM_ALERT before that.
        // Without the flag or the permission, the window keeps its default type.
        if (isOverlay && OverlayPermission.isGranted(getContext())) {
            // 设置对话框为置顶显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
        window.setAttributes(lp);
    }

    /**
     * This is empty by default; override it to bind views inside the custom content layout.
     */
    public void onContentViewAdded(View contentView) {

    }
}
