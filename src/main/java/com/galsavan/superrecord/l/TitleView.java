/*
 * Builds a player title bar entirely in code and hands it to the controller as a control
 * component. The host fills it through setTitle, setModel and setOnLeadOutListener. Back finds the
 * activity behind the context and calls onBackPressed on it. Clip opens EditPreViewActivity with
 * the current model, and export calls the listener. Of the component callbacks, only
 * onVisibilityChanged does anything; the playback and lock callbacks are left empty.
 */
package com.galsavan.superrecord.l;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsavan.dkplayer.contriller.ControlWrapper;
import com.galsavan.dkplayer.contriller.IControlComponent;
import com.galsavan.dkplayer.util.PlayerUtils;
import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.EditPreViewActivity;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.utils.Utils;

/**
 * Title bar of the local video player: back, the video's title, and the clip and export buttons.
 * The two buttons sit in R.id.video_clip, so hiding that view hides both. The bar shows and hides
 * with the controller.
 */
public class TitleView extends LinearLayout implements IControlComponent {

    /**
     * Set with setOnLeadOutListener; if no listener is set, pressing export does nothing.
     */
    public interface OnLeadOutListener {
        void onLeadOut();
    }

    private final TextView mTitle;
    /**
     * Stays null until setModel is called, and openClip returns early while it is null.
     */
    private RecordVideoModel mModel;
    private OnLeadOutListener mLeadOutListener;

    public TitleView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Black at half alpha, so the video stays visible behind the bar.
        setBackgroundColor(0x80000000);
        // The player draws under the status bar, so the bar starts below it.
        int padH = PlayerUtils.dp2px(context, 12);
        // With zero bottom padding, the bar's wrapped height is the status bar height plus the
        // tallest child, barHeight (48dp).
        setPadding(padH, Utils.getStatusBarHeight(context), padH, 0);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        int barHeight = PlayerUtils.dp2px(context, 48);

        TextView back = newButton(context, "返回");
        back.setOnClickListener(v -> {
            // scanForActivity unwraps ContextWrapper layers until it reaches an Activity. It
            // returns null for other contexts, and then back does nothing.
            Activity activity = PlayerUtils.scanForActivity(getContext());
            if (activity != null) {
                activity.onBackPressed();
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(16);
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTitle.setPadding(padH, 0, padH, 0);
        // Width 0 with weight 1 gives the title all the width left after back and the action
        // group, so the buttons are never pushed off the bar.
        addView(mTitle, new LayoutParams(0, barHeight, 1f));

        LinearLayout actions = new LinearLayout(context);
        // The id lets the host look the group up and hide both buttons with one call.
        actions.setId(R.id.video_clip);
        actions.setOrientation(HORIZONTAL);
        actions.setGravity(Gravity.CENTER_VERTICAL);

        TextView clip = newButton(context, "剪辑");
        clip.setOnClickListener(v -> openClip());
        actions.addView(clip, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight));

        TextView leadOut = newButton(context, "导出");
        leadOut.setTextColor(0xFFFE6A9E);
        leadOut.setOnClickListener(v -> {
            if (mLeadOutListener != null) {
                mLeadOutListener.onLeadOut();
            }
        });
        actions.addView(leadOut, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight));
        addView(actions, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight));
    }

    private static TextView newButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(15);
        button.setGravity(Gravity.CENTER);
        // dp2px rounds to the nearest pixel: at density 2.0, 8dp gives 8 × 2 + 0.5 = 16.5,
        // truncated to 16px.
        int pad = PlayerUtils.dp2px(context, 8);
        button.setPadding(pad, 0, pad, 0);
        return button;
    }

    /** Opens the edit screen for the model, the same way the video library's edit action does. */
    private void openClip() {
        if (mModel == null) {
            return;
        }
        Intent intent = new Intent(getContext(), EditPreViewActivity.class);
        // The edit screen gets both the file path and the whole model as extras.
        intent.putExtra("path", mModel.getFilePath());
        intent.putExtra("model", mModel);
        getContext().startActivity(intent);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setModel(RecordVideoModel model) {
        mModel = model;
    }

    public void setOnLeadOutListener(OnLeadOutListener listener) {
        mLeadOutListener = listener;
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // GONE rather than INVISIBLE, so a hidden bar takes no layout space. The animation starts
        // after the visibility change.
        setVisibility(isVisible ? VISIBLE : GONE);
        if (anim != null) {
            startAnimation(anim);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
