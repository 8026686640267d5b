/*
 * Shows a full-screen invite page over a transparent status bar. It contains a QR code for the
 * constructor URL, a Lottie-animated save button and a close icon, all reporting to an
 * InviteImageListener. The constructor only stores its arguments. onCreate sets the window flags,
 * inflates the layout, binds the views, starts the animation, wires the buttons, renders the code
 * and calls configureWindow last. The close button only calls onClose and does not dismiss the
 * dialog itself. Back press and outside touch do cancel it.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.galsavan.superrecord.R;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 邀请码弹框
 */
public class InviteImageDialog extends Dialog {

    private ImageView inviteCodeView;
    private LottieAnimationView saveButton;
    private ImageView closeButton;
    private RelativeLayout inviteContentLayout;
    private String inviteCodeUrl;
    private Context context;
    private InviteImageListener listener;

    public InviteImageDialog(@NonNull Context context, String inviteCodeUrl) {
        super(context, R.style.MaterialDesignDialog);
        // Title removal has to come before setContentView, which runs later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.inviteCodeUrl = inviteCodeUrl;


    }

    /**
     * Copies the view's drawing cache into its own Bitmap before the cache is destroyed. It
     * returns null if the cache is missing or recycled.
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


    private void configureWindow() {
        getWindow().setGravity(Gravity.CENTER);
        getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Both dimensions are MATCH_PARENT, so the dialog window fills the screen.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setAttributes(layoutParams);
    }


    public void setOnInviteClickListener(InviteImageListener onInviteClickListener) {
        this.listener = onInviteClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();


        // setStatusBarColor takes effect only when this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.dialog_invite_image);


        inviteCodeView = findViewById(R.id.invite_code);
        saveButton = findViewById(R.id.save_picture);
        inviteContentLayout = findViewById(R.id.invite_content);
        closeButton = findViewById(R.id.close_image);

        // Loads share.json by name from the app assets and starts playing it. Whether it repeats
        // depends on the view's own settings.
        saveButton.setAnimation("share.json");
        saveButton.playAnimation();


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        // Snapshots the whole invite content layout, including the QR image, only when a listener
        // is set. onShare may receive null.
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
            // Builds a 400 by 400 pixel QR image with the logo overlaid. This is skipped when the
            // URL is null.
            Bitmap inviteImage = CodeUtils.createImage(inviteCodeUrl, 400, 400, BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo));
            inviteCodeView.setImageBitmap(inviteImage);
        }

        //设置DialogWindow
        configureWindow();

    }


    public interface InviteImageListener {

        void onShare(Bitmap bitmap);

        void onClose();
    }

}
