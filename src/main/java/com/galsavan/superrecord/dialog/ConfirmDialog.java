/*
 * Builds a centred message dialog with a title, a body and two text buttons. The setters only
 * store texts and click handlers, and onCreate applies them once. Every setter must therefore run
 * before the dialog is first shown, because later calls change the fields but not the views. An
 * empty title, body or button text hides that view. The window is two thirds of the screen wide
 * and becomes a system overlay window only when the overlay flag is on and the overlay permission
 * check passes.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.utils.DeviceUtil;

/**
 * <h3>非自定义对话框</h3>
 * 根据需求自定义对话框的内容和样式
 */
public class ConfirmDialog extends Dialog {

    /**
     * Null or empty title or content hides the matching TextView in onCreate instead of showing
     * blank space.
     */
    private CharSequence title = null;
    private CharSequence content = null;

    // 默认存在外边距
    private boolean hasTopMargin = true;

    // 该变量主要的作用为是否弹出悬浮窗式的Dialog
    private boolean overlayWindow = false;


    /**
     * Assigned only in onCreate, so both are null until the dialog has been created; subclasses
     * must not touch them earlier.
     */
    protected TextView leftButton;
    protected TextView rightButton;

    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    private CharSequence leftText = null;
    private CharSequence rightText = null;
    private TextView titleView;
    private TextView contentView;


    /**
     * The string is resolved right away through the dialog's context, so the stored value is plain
     * text and does not follow later locale changes.
     */
    @SuppressWarnings("unused")
    public void setContentRes(@StringRes int contentId) {
        content = getContext().getString(contentId);
    }

    @SuppressWarnings("unused")
    public void setContent(CharSequence content) {
        this.content = content;
    }

    /**
     * Text and listener are stored together but applied separately in onCreate: text decides
     * visibility, and the listener is attached only when non-null.
     */
    public void setLeftButtonRes(@StringRes int textId, View.OnClickListener listener) {
        leftText = getContext().getString(textId);
        leftListener = listener;
    }

    @SuppressWarnings("unused")
    public void setLeftButton(CharSequence text, View.OnClickListener listener) {
        leftText = text;
        leftListener = listener;
    }

    public void setRightButtonRes(@StringRes int textId, View.OnClickListener listener) {
        rightText = getContext().getString(textId);
        rightListener = listener;
    }

    @SuppressWarnings("unused")
    public void setRightButton(CharSequence text, View.OnClickListener listener) {
        rightText = text;
        rightListener = listener;
    }

    public void setDialogTitleRes(@StringRes int title) {
        this.title = getContext().getString(title);
    }

    @SuppressWarnings("unused")
    public void setDialogTitle(CharSequence title) {
        this.title = title;
    }


    /**
     * Uses the MaterialDesignDialog style; the layout is inflated later in onCreate, not here.
     */
    public ConfirmDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_dub);

        // Removing the top margin casts the top view's layout params to
        // RelativeLayout.LayoutParams, so that view's parent in the layout must be a
        // RelativeLayout or the cast throws.
        if (!hasTopMargin) {
            LinearLayout linearLayout = findViewById(R.id.top);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            linearParams.setMargins(0, 0, 0, 0);
            linearLayout.setLayoutParams(linearParams);
        }
        titleView = findViewById(R.id.title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        contentView = findViewById(R.id.content);
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            // The movement method is what lets ClickableSpan links inside the content react to
            // taps; without it, linked text would display but do nothing.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setText(content);
        }
        leftButton = findViewById(R.id.left_btn);
        // Visibility depends only on the text, so a listener given with empty text ends up on a
        // hidden button.
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
        } else {
            leftButton.setVisibility(View.GONE);
        }
        // With a null listener the button has no click handler, and nothing here dismisses the
        // dialog on a click, so a listener that should close it must call dismiss itself.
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
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.CENTER;
        // Integer math multiplies before dividing, so a 1080 px screen gives 1080 * 2 / 3 = 720
        // px; the height then wraps the content.
        attr.width = DeviceUtil.SCREEN_WIDTH * 2 / 3;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The overlay window type depends on the API level: 26 and up need
        // TYPE_APPLICATION_OVERLAY, older releases use TYPE_SYSTEM_ALERT. Without the permission
        // the window keeps its normal application type.
        if (overlayWindow && OverlayPermission.canDrawOverlays(getContext())) {
            if (Build.VERSION.SDK_INT >= 26) {
                attr.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                attr.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
        // The attributes object is a copy-like handle until it is written back, so none of the
        // gravity, size or type changes take effect without this call.
        window.setAttributes(attr);
    }
}
