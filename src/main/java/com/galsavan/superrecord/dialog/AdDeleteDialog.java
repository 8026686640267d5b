/*
 * Builds a centered confirmation dialog with an optional title, an optional message, two optional
 * buttons and a frame that holds an ad. Callers store text and click listeners through the setters
 * before the dialog is first shown. onCreate runs when the dialog is first created, reads those
 * fields to fill the layout and hides every part left empty, so setter calls made after that point
 * do not reach the views. The ad frame is hidden when no network is available. The window is
 * centered at three quarters of the stored screen width.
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
import com.galsavan.superrecord.utils.DeviceUtils;

// 对话框
public class AdDeleteDialog extends Dialog {
    public static String TAG = "XHXDEBUG";
    private TextView titleView;
    private TextView contentView;
    private FrameLayout adContainer;
    /**
     * A null or empty title or message makes onCreate hide the matching view.
     */
    private CharSequence title = null;
    private CharSequence message = null;
    private boolean hasTopMargin = true;
    /**
     * Only when this is true and overlay permission is granted does onCreate switch the window to
     * an overlay type.
     */
    private boolean isOverlay = false;
    /**
     * A null or empty label hides its button, but the listener is attached separately, so a hidden
     * button can still hold a listener.
     */
    private CharSequence leftText = null;
    private CharSequence rightText = null;
    private int unusedIntB;
    private int unusedIntC;
    protected TextView leftButton;
    protected TextView rightButton;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    public AdDeleteDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
    }

    /**
     * The string is resolved when this is called, so later configuration changes do not update the
     * stored text.
     */
    public void setMessageRes(int resId) {
        this.message = getContext().getString(resId);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    /**
     * Label and listener are stored as a pair. Nothing in this class dismisses the dialog on a
     * button click, so the listener must call dismiss if the dialog should close.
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

        setContentView(R.layout.dialog_delete_dub_ad);
        // With the top margin turned off, the margins of the top container are set to zero. The
        // cast requires that container's parent in the layout to be a RelativeLayout, or a
        // ClassCastException is thrown.
        if (!hasTopMargin) {
            LinearLayout linearLayout = findViewById(R.id.top);
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParam.setMargins(0, 0, 0, 0);
            linearLayout.setLayoutParams(layoutParam);
        }
        adContainer = findViewById(R.id.express_container);

        titleView = findViewById(com.xm.xmlog.R.id.title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        contentView = findViewById(R.id.content);
        if (TextUtils.isEmpty(message)) {
            contentView.setVisibility(View.GONE);
        } else {
            // LinkMovementMethod makes clickable spans in the message, such as links, respond to
            // taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setText(message);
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
        // Without a network the ad frame is set to GONE, so it takes no space and the dialog
        // shrinks to its text and buttons.
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            adContainer.setVisibility(View.GONE);
        }

        Window window = getWindow();
        // The width is computed in integers, multiplying before dividing. A SCREEN_WIDTH of 1080
        // gives 1080 * 3 / 4 = 810 pixels.
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口位置
        lp.gravity = Gravity.CENTER;
        //设置窗口宽度为屏幕宽度的3/4
        lp.width = DeviceUtil.SCREEN_WIDTH * 3 / 4;
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // TYPE_APPLICATION_OVERLAY is required from API 26 on, and earlier releases use
        // TYPE_SYSTEM_ALERT. Without the flag or the permission, the default application window
        // type is kept.
        if(isOverlay && OverlayPermission.isGranted(getContext())) {
            // 设置对话框为置顶显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
        // The attributes are written back once, after every field is changed, so gravity, size and
        // type take effect together.
        window.setAttributes(lp);
    }
}
