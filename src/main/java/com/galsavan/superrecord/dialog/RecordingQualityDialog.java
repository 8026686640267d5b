/*
 * Edits a RecordingQualityBean with three sliders: resolution (480P, 720P, 1080P), frame rate (20
 * to 90 fps) and bitrate (2 to 12 Mbps). In onCreate, syncProgressFromQuality moves each slider to
 * the bean's current numbers. Confirming writes the slider positions back into the same bean
 * object and passes it to RecordingQualityListener.onConfirmed. The reset text dismisses the
 * dialog and calls onReset without touching the bean. The window fills the screen, anchored at the
 * bottom, and is not cancelable, so the back key does not close it.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.RecordingQualityBean;

public class RecordingQualityDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * The caller's bean. It is changed in place on confirm, so the caller sees the new values even
     * without a listener.
     */
    private RecordingQualityBean quality;

    RelativeLayout rootLayout;
    LinearLayout innerLayout;
    TextView resetText, sureText;
    SeekBar qualitySeek, fpsSeek, bpsSeek;

    public RecordingQualityDialog(Context context, RecordingQualityBean quality) {
        super(context, R.style.MaterialDesignDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.quality = quality;
    }

    /**
     * Maps each slider index to a label and a number that are kept in step. Example: positions 1,
     * 3 and 2 give "720P"/720, "60fps"/60 and "8Mbps"/8. A position outside a switch's cases
     * leaves that pair unchanged.
     */
    private void applyProgressToQuality() {
        switch (qualitySeek.getProgress()) {
            case 0:
                quality.setMalv("480P");
                quality.setMalv_number(480);
                break;
            case 1:
                quality.setMalv("720P");
                quality.setMalv_number(720);
                break;
            case 2:
                quality.setMalv("1080P");
                quality.setMalv_number(1080);
                break;
        }
        switch (fpsSeek.getProgress()) {
            case 0:
                quality.setFps("20fps");
                quality.setFps_number(20);
                break;
            case 1:
                quality.setFps("30fps");
                quality.setFps_number(30);
                break;
            case 2:
                quality.setFps("50fps");
                quality.setFps_number(50);
                break;
            case 3:
                quality.setFps("60fps");
                quality.setFps_number(60);
                break;
            case 4:
                quality.setFps("90fps");
                quality.setFps_number(90);
                break;
        }
        switch (bpsSeek.getProgress()) {
            case 0:
                quality.setBps("2Mbps");
                quality.setBps_number(2);
                break;
            case 1:
                quality.setBps("4Mbps");
                quality.setBps_number(4);
                break;
            case 2:
                quality.setBps("8Mbps");
                quality.setBps_number(8);
                break;
            case 3:
                quality.setBps("12Mbps");
                quality.setBps_number(12);
                break;
        }
    }

    /**
     * Puts the sliders at 1080P, 30fps and 8Mbps.
     */
    private void setDefaultProgress() {
        qualitySeek.setProgress(2);
        fpsSeek.setProgress(1);
        bpsSeek.setProgress(2);
    }

    /**
     * Inverse of applyProgressToQuality. A number not in the list, such as 25 fps, leaves that
     * slider at its layout position.
     */
    private void syncProgressFromQuality() {
        switch (quality.getMalv_number()) {
            case 480:
                qualitySeek.setProgress(0);
                break;
            case 720:
                qualitySeek.setProgress(1);
                break;
            case 1080:
                qualitySeek.setProgress(2);
                break;
        }
        switch (quality.getFps_number()) {
            case 20:
                fpsSeek.setProgress(0);
                break;
            case 30:
                fpsSeek.setProgress(1);
                break;
            case 50:
                fpsSeek.setProgress(2);
                break;
            case 60:
                fpsSeek.setProgress(3);
                break;
            case 90:
                fpsSeek.setProgress(4);
                break;
        }
        switch (quality.getBps_number()) {
            case 2:
                bpsSeek.setProgress(0);
                break;
            case 4:
                bpsSeek.setProgress(1);
                break;
            case 8:
                bpsSeek.setProgress(2);
                break;
            case 12:
                bpsSeek.setProgress(3);
                break;
        }
    }

    private void initViews() {
        rootLayout = findViewById(R.id.big_bg);
        innerLayout = findViewById(R.id.big_bg1);
        resetText = findViewById(R.id.chongzhi_tv);
        sureText = findViewById(R.id.sure_tv);
        qualitySeek = findViewById(R.id.bottom_progress);
        fpsSeek = findViewById(R.id.bottom_progress1);
        bpsSeek = findViewById(R.id.bottom_progress2);

        // These empty listeners consume taps on the background and the panel, so touching outside
        // the controls does nothing.
        rootLayout.setOnClickListener(view -> {
        });
        innerLayout.setOnClickListener(view -> {
        });
        resetText.setOnClickListener(this::onResetClicked);
        sureText.setOnClickListener(this::onSureClicked);

        syncProgressFromQuality();
    }

    /**
     * Reset leaves both the bean and the sliders as they are; the listener decides what resetting
     * means.
     */
    private void onResetClicked(View v) {
        dismiss();
        if (listener != null) {
            listener.onReset();
        }
    }

    private void onSureClicked(View v) {
        dismiss();

        // Reads the slider positions before applyProgressToQuality runs. The flag is true for 720P
        // or 1080P, 60fps, or 8 or 12 Mbps. Example: 480P, 30fps and 4Mbps (positions 0, 1, 1)
        // give false; raising the bitrate to 8Mbps makes it true. 90fps (position 4) does not set
        // it by itself.
        if (qualitySeek.getProgress() == 1 || qualitySeek.getProgress() == 2 || fpsSeek.getProgress() == 3 ||
                bpsSeek.getProgress() == 2 || bpsSeek.getProgress() == 3) {
            quality.setType(true);
        } else {
            quality.setType(false);
        }
        applyProgressToQuality();
        if (listener != null) {
            listener.onConfirmed(quality);
        }
    }

    private void configureWindow() {
        Window dialogWindow = getWindow();

        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager windowManager = getWindow().getWindowManager();
        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Back and outside touches do not cancel the dialog; it closes through reset or confirm.
        setCancelable(false);
        getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Null until setListener is called. Confirm still updates the bean without it.
     */
    RecordingQualityListener listener;

    public void setListener(RecordingQualityListener onNextCallListener) {
        listener = onNextCallListener;
    }

    public interface RecordingQualityListener {
        void onReset();
        void onConfirmed(RecordingQualityBean quality);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.layout_quality);

        initViews();

        configureWindow();
    }

}
