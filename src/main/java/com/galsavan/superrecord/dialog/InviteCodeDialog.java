/*
 * Displays an invite dialog with a QR code for the URL passed to the constructor, with the app
 * logo in its centre. It also has close and save buttons that report to an InviteCodeListener.
 * onCreate does all the setup: it adjusts the optional top bar, binds the views, wires both
 * buttons, renders the code and then sizes the window. The close button only calls onClose and
 * never dismisses, so closing the dialog is the listener's job. The listener is read when a button
 * is tapped, so it can be set before or after the dialog is shown.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 邀请码弹框
 */
public class InviteCodeDialog extends Dialog {

    private ImageView inviteCodeView;
    private ImageView saveButton;
    private ImageView closeButton;
    private RelativeLayout inviteContentLayout;
    private User user;
    private boolean showTopBar = true;
    private boolean needsOverlay = false;
    private String inviteCodeUrl;
    private Context context;
    private InviteCodeListener listener;

    public InviteCodeDialog(@NonNull Context context, String inviteCodeUrl) {
        super(context, R.style.MaterialDesignDialog);
        this.inviteCodeUrl = inviteCodeUrl;
        this.context = context;

    }

    /**
     * Draws the view into its drawing cache and copies that bitmap with createBitmap, so the
     * returned Bitmap survives the destroyDrawingCache call below. It returns null when no cache
     * could be built or the cached bitmap was already recycled. The cache is switched off again so
     * later draws do not keep rebuilding it.
     */
    private Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap screenshot = view.getDrawingCache();
        if (screenshot != null && !screenshot.isRecycled()) {
            screenshot = Bitmap.createBitmap(screenshot);
        } else {
            screenshot = null;
        }
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return screenshot;
    }


    public void setOnInviteClickListener(InviteCodeListener onInviteClickListener) {
        this.listener = onInviteClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite_friend);
        // When the top bar is hidden, its margins are set to zero. The cast requires the top
        // layout's parent to be a RelativeLayout.
        if (!showTopBar) {
            LinearLayout topLayout = findViewById(R.id.top);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            topLayout.setLayoutParams(lp);
        }

        inviteCodeView = findViewById(R.id.invite_code);
        saveButton = findViewById(R.id.save_picture);
        inviteContentLayout = findViewById(R.id.invite_content);
        closeButton = findViewById(R.id.close_image);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        // The snapshot of the invite content, including the QR code, is taken only when a listener
        // exists. onShare may receive null.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Bitmap bitmap = captureView(inviteContentLayout);
                    listener.onShare(bitmap);
                }


            }
        });

        if (inviteCodeUrl != null) {
            // Encodes the URL as a 400 by 400 pixel QR image with the logo resource drawn over it.
            // If the URL is null this step is skipped and the ImageView keeps whatever the layout
            // gave it.
            Bitmap inviteImage = CodeUtils.createImage(inviteCodeUrl, 400, 400, BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo));
            inviteCodeView.setImageBitmap(inviteImage);
        }


        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is the screen width minus 90 dp. For example, on a 1080 px screen where 90 dp
        // converts to 270 px, the dialog is 810 px wide.
        lp.width = DeviceUtil.SCREEN_WIDTH - DeviceUtil.dip2px(90.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // An overlay window type is used only when the flag is set and the overlay permission is
        // granted. API 26 and later require TYPE_APPLICATION_OVERLAY, and older releases use
        // TYPE_PHONE.
        if (needsOverlay && OverlayPermission.isGranted(getContext())) {
            if (Build.VERSION.SDK_INT >= 26) {
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                lp.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

        }

        getWindow().setAttributes(lp);
    }


    /**
     * onShare receives the captured content bitmap, which may be null. onClose is called when the
     * close icon is tapped.
     */
    public interface InviteCodeListener {

        void onShare(Bitmap bitmap);

        void onClose();
    }

}
