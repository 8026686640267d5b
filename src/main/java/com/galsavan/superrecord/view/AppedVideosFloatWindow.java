/*
 * Shows a full-screen translucent overlay that holds a GIF loading image, and adds itself to the
 * window manager as soon as it is constructed. The constructor inflates the layout into this view,
 * starts the GIF with Glide, then calls setParams. setParams builds the window parameters once and
 * adds the view. The window covers the whole screen and onTouchEvent consumes every touch, so
 * nothing underneath receives touch input while it is shown.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galsavan.superrecord.R;
import com.bumptech.glide.Glide;

public class AppedVideosFloatWindow extends RelativeLayout {

    private WindowManager.LayoutParams mParams;

    private Context context;

    private WindowManager manager;

    private final View rootView;

    private RelativeLayout videoPreviewContainer;

    private LinearLayout topContainer;

    private ImageView loadingGif;

    public AppedVideosFloatWindow(Context context) {
        super(context);
        this.context = context;
        // Inflating with this view as the root attaches the layout's children directly to this
        // RelativeLayout, so rootView is this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.float_video_action_layout, this);
        videoPreviewContainer = rootView.findViewById(R.id.video_preview_container);
        topContainer = rootView.findViewById(R.id.top_container);
        loadingGif = rootView.findViewById(R.id.loading_gif);
        Glide.with(getContext()).asGif().load(R.mipmap.login_loding).into(loadingGif);
        setParams();
    }

    /**
     * Apps targeting Android O and later must use TYPE_APPLICATION_OVERLAY in place of TYPE_PHONE
     * for windows drawn over other apps; either type needs the draw-over-other-apps permission, or
     * addView fails.
     */
    private void setType(WindowManager.LayoutParams mParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    // Consumes every touch event on the overlay
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    /**
     * The window manager and parameters are created lazily and reused, but every call adds the
     * view again, so it must not run while the view is still added to the window manager.
     */
    public void setParams() {
        if (manager == null) {
            manager = (WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
        }
        if (mParams == null) {
            mParams = new WindowManager.LayoutParams();
            setType(mParams);
            mParams.format = PixelFormat.TRANSLUCENT;
            // FLAG_NOT_FOCUSABLE leaves key input and the keyboard with the window below;
            // FLAG_LAYOUT_IN_SCREEN and FLAG_FULLSCREEN let the MATCH_PARENT window span the whole
            // screen with the status bar hidden.
            mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mParams.gravity = Gravity.CENTER;
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        manager.addView(this, mParams);
    }


}
