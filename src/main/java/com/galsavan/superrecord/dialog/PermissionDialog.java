/*
 * Builds a centered permission list with four rows (record, strong, voice, camera), each with a
 * go-open button, plus an optional title, content and close button. Callers fill the fields
 * through the setters before showing the dialog, and onCreate reads them once to set texts, hide
 * rows and attach listeners. A non-empty row text marks that row as already granted: its button
 * gets the opened background and stops being clickable. After onCreate, the four text setters also
 * update their buttons directly, so a row can switch to opened while the dialog is on screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.utils.DeviceUtil;

public class PermissionDialog extends Dialog {
    /**
     * Title and content stay null unless a setter fills them. onCreate hides their views when they
     * are null or empty.
     */
    private CharSequence title = null;
    private CharSequence content = null;
    private CharSequence recordText = null;
    private CharSequence cameraText = null;
    private CharSequence strongText = null;
    private CharSequence voiceText = null;
    private View.OnClickListener recordListener;
    private View.OnClickListener cameraListener;
    private View.OnClickListener strongListener;
    private View.OnClickListener voiceListener;
    private View.OnClickListener closeListener;
    private boolean useDefaultMargin = true;
    private boolean showOverlayWindow = false;
    private boolean hideRecordLayout = false;
    private boolean hideStrongLayout = false;
    private boolean hideVoiceLayout = false;
    private boolean hideCameraLayout = false;
    private TextView titleText;
    private TextView contentText;
    private RelativeLayout recordLayout;
    private TextView goOpenRecordText;
    private RelativeLayout strongLayout;
    private TextView goOpenStrongText;
    private RelativeLayout voiceLayout;
    private TextView goOpenVoiceText;
    private RelativeLayout cameraLayout;
    private TextView goOpenCameraText;
    private ImageView closeImage;

    public PermissionDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
    }

    /**
     * Before onCreate the button is null, so only the field is stored and onCreate applies it
     * later. Afterwards the button is updated at once and made unclickable, even when cameraText
     * is empty.
     */
    public void setCameraText(CharSequence cameraText) {
        this.cameraText = cameraText;
        if (goOpenCameraText != null) {
            goOpenCameraText.setText(cameraText);
            goOpenCameraText.setBackgroundResource(R.drawable.permission_opened_back);
            goOpenCameraText.setClickable(false);
        }
    }

    /**
     * The string is resolved immediately through the dialog's context, so resId must name an
     * existing string resource or getString throws.
     */
    public void setContentResId(int resId) {
        this.content = getContext().getString(resId);
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    /**
     * Despite the parameter name, passing true hides the camera row. The flag is read only in
     * onCreate, so it must be set before the dialog is first shown.
     */
    public void setHideCameraLayout(boolean isShow) {
        this.hideCameraLayout = isShow;
    }

    /**
     * Follows the same rule as the camera flag: true hides the row, and only a value set before
     * onCreate takes effect.
     */
    public void setHideRecordLayout(boolean isShow) {
        this.hideRecordLayout = isShow;
    }

    public void setHideStrongLayout(boolean isShow) {
        this.hideStrongLayout = isShow;
    }

    public void setHideVoiceLayout(boolean isShow) {
        this.hideVoiceLayout = isShow;
    }

    /**
     * Uses the same two-phase update as setCameraText: the text is stored for onCreate, or applied
     * straight to the live button once it exists.
     */
    public void setRecordText(CharSequence recordText) {
        this.recordText = recordText;
        if (goOpenRecordText != null) {
            goOpenRecordText.setText(recordText);
            goOpenRecordText.setBackgroundResource(R.drawable.permission_opened_back);
            goOpenRecordText.setClickable(false);
        }
    }

    public void setStrongText(CharSequence strongText) {
        this.strongText = strongText;
        if (goOpenStrongText != null) {
            goOpenStrongText.setText(strongText);
            goOpenStrongText.setBackgroundResource(R.drawable.permission_opened_back);
            goOpenStrongText.setClickable(false);
        }
    }

    public void setTitleResId(int resId) {
        this.title = getContext().getString(resId);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setVoiceText(CharSequence voiceText) {
        this.voiceText = voiceText;
        if (goOpenVoiceText != null) {
            goOpenVoiceText.setText(voiceText);
            goOpenVoiceText.setBackgroundResource(R.drawable.permission_opened_back);
            goOpenVoiceText.setClickable(false);
        }
    }

    /**
     * Listeners are attached only in onCreate, so they must be set before the dialog is first
     * shown. Setting one later leaves the existing button unchanged.
     */
    public void setCameraListener(View.OnClickListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setRecordListener(View.OnClickListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_layout);
        // When useDefaultMargin is false, the top container's margins are set to zero. The cast
        // requires that container's parent in this layout to be a RelativeLayout.
        if (!useDefaultMargin) {
            LinearLayout top = findViewById(R.id.top);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) top.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            top.setLayoutParams(layoutParams);
        }
        titleText = findViewById(com.xm.xmlog.R.id.title);
        // TextUtils.isEmpty is true for both null and zero-length text, so either case hides the
        // title view.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }
        contentText = findViewById(R.id.content);
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            // LinkMovementMethod makes link spans in the content respond to taps, so a Spanned
            // content can carry clickable links.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setText(content);
        }
        recordLayout = findViewById(R.id.record_rl);
        goOpenRecordText = findViewById(R.id.go_open_record);
        // A non-empty text means this permission is already granted: the button shows that text on
        // the opened background and ignores clicks. Empty text keeps the default button clickable.
        if (!TextUtils.isEmpty(recordText)) {
            goOpenRecordText.setText(recordText);
            goOpenRecordText.setBackgroundResource(R.drawable.permission_opened_back);
            goOpenRecordText.setClickable(false);
        } else {
            goOpenRecordText.setClickable(true);
        }
        strongLayout = findViewById(R.id.strong_rl);
        goOpenStrongText = findViewById(R.id.go_open_strong);
        if (!TextUtils.isEmpty(strongText)) {
            goOpenStrongText.setText(strongText);
            goOpenStrongText.setBackgroundResource(R.drawable.permission_opened_back);
            goOpenStrongText.setClickable(false);
        } else {
            goOpenStrongText.setClickable(true);
        }
        voiceLayout = findViewById(R.id.voice_rl);
        goOpenVoiceText = findViewById(R.id.go_open_voice);
        if (!TextUtils.isEmpty(voiceText)) {
            goOpenVoiceText.setText(voiceText);
            goOpenVoiceText.setBackgroundResource(R.drawable.permission_opened_back);
            goOpenVoiceText.setClickable(false);
        } else {
            goOpenVoiceText.setClickable(true);
        }
        cameraLayout = findViewById(R.id.camera_rl);
        goOpenCameraText = findViewById(R.id.go_open_camera);
        if (!TextUtils.isEmpty(cameraText)) {
            goOpenCameraText.setText(cameraText);
            goOpenCameraText.setBackgroundResource(R.drawable.permission_opened_back);
            goOpenCameraText.setClickable(false);
        } else {
            goOpenCameraText.setClickable(true);
        }

        // Rows are hidden after their buttons are set up, so a hidden row still has its button
        // state prepared.
        if (hideRecordLayout) {
            recordLayout.setVisibility(View.GONE);
        }

        if (hideStrongLayout) {
            strongLayout.setVisibility(View.GONE);
        }

        if (hideVoiceLayout) {
            voiceLayout.setVisibility(View.GONE);
        }
        if (hideCameraLayout) {
            cameraLayout.setVisibility(View.GONE);
        }


        closeImage = findViewById(R.id.close_image);
        // Each listener is attached only if its setter was called before onCreate. A null listener
        // leaves that button without a handler.
        if (recordListener != null) {
            goOpenRecordText.setOnClickListener(recordListener);
        }
        if (strongListener != null) {
            goOpenStrongText.setOnClickListener(strongListener);
        }
        if (voiceListener != null) {
            goOpenVoiceText.setOnClickListener(voiceListener);
        }
        if (cameraListener != null) {
            goOpenCameraText.setOnClickListener(cameraListener);
        }
        if (closeListener != null) {
            closeImage.setOnClickListener(closeListener);
        }
        Window window = getWindow();
        final WindowManager.LayoutParams wrl = window.getAttributes();
        wrl.gravity = Gravity.CENTER;
        // The width is the screen width minus DeviceUtil.dip2px(60F). For example, if that call
        // returns 180 on a 1080-pixel-wide screen, the dialog is 900 pixels wide.
        wrl.width = DeviceUtil.SCREEN_WIDTH - DeviceUtil.dip2px(60F);  // 去掉一边的margin
        wrl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The overlay window type is used only when showOverlayWindow is set and the app holds
        // overlay permission. TYPE_APPLICATION_OVERLAY exists only from API 26, so older versions
        // fall back to TYPE_SYSTEM_ALERT.
        if (showOverlayWindow && OverlayPermission.hasPermission(getContext())) {
            if (Build.VERSION.SDK_INT >= 26) {//8.0新特性
                wrl.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                wrl.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
        // Changes to wrl reach the window only through this setAttributes call.
        window.setAttributes(wrl);


    }

    /**
     * Like the other listeners, this one is attached only in onCreate.
     */
    public void setStrongListener(View.OnClickListener strongListener) {
        this.strongListener = strongListener;
    }

    public void setVoiceListener(View.OnClickListener voiceListener) {
        this.voiceListener = voiceListener;
    }

}
