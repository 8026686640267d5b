/*
 * Shows a bottom-anchored, three-option picker that serves two settings, chosen by type. Type 0
 * shows a sound title and sound labels; any other type shows orientation labels and keeps the
 * layout's default title. The options map to global indices 0-2 for sound and 3-5 for orientation,
 * and the index passed at construction marks the current choice. Tapping an option highlights it,
 * dismisses the dialog and reports that global index to the listener.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;

public class VolumeSelectDialog extends Dialog implements View.OnClickListener {
    private Context context;
    int type;
    int index;

    /**
     * index is expected in the same 0-5 range that updateSelection understands; any other value
     * leaves no option highlighted.
     */
    public VolumeSelectDialog(Context context, int type, int index) {
        super(context, R.style.MaterialDesignDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.type = type;
        this.index = index;
    }

    RelativeLayout bigBg;
    LinearLayout bigBg1;
    TextView titleTv;
    LinearLayout itemSelect1;
    LinearLayout itemSelect2;
    LinearLayout itemSelect3;
    ImageView itemSelect1Iv;
    ImageView itemSelect2Iv;
    ImageView itemSelect3Iv;
    TextView itemSelect1Tv;
    TextView itemSelect2Tv;
    TextView itemSelect3Tv;

    // Indices 0-2 are the sound options, 3-5 the screen orientation options
    private void updateSelection(int index) {
        if (index < 3) {
            itemSelect1Iv.setSelected(false);
            itemSelect2Iv.setSelected(false);
            itemSelect3Iv.setSelected(false);
        } else {
            itemSelect1Iv.setSelected(false);
            itemSelect2Iv.setSelected(false);
            itemSelect3Iv.setSelected(false);
        }
        // All three labels are reset to gray first, so exactly one is blue afterwards when index
        // is 0-5; for example, index 4 selects and colors the second row.
        itemSelect1Tv.setTextColor(context.getResources().getColor(R.color.text_gray_dialog_content));
        itemSelect2Tv.setTextColor(context.getResources().getColor(R.color.text_gray_dialog_content));
        itemSelect3Tv.setTextColor(context.getResources().getColor(R.color.text_gray_dialog_content));
        switch (index) {
            case 0:
                itemSelect1Iv.setSelected(true);
                itemSelect1Tv.setTextColor(context.getResources().getColor(R.color.color_3F5DF1));
                break;
            case 1:
                itemSelect2Iv.setSelected(true);
                itemSelect2Tv.setTextColor(context.getResources().getColor(R.color.color_3F5DF1));
                break;
            case 2:
                itemSelect3Iv.setSelected(true);
                itemSelect3Tv.setTextColor(context.getResources().getColor(R.color.color_3F5DF1));
                break;
            case 3:
                itemSelect1Iv.setSelected(true);
                itemSelect1Tv.setTextColor(context.getResources().getColor(R.color.color_3F5DF1));
                break;
            case 4:
                itemSelect2Iv.setSelected(true);
                itemSelect2Tv.setTextColor(context.getResources().getColor(R.color.color_3F5DF1));
                break;
            case 5:
                itemSelect3Iv.setSelected(true);
                itemSelect3Tv.setTextColor(context.getResources().getColor(R.color.color_3F5DF1));
                break;
            default:
                break;
        }
    }

    /**
     * Only type 0 sets the title.
     */
    private void bindText() {
        if (type == 0) {
            titleTv.setText("声音设置");
            itemSelect1Tv.setText("外部录制");
            itemSelect2Tv.setText("内部录制");
            itemSelect3Tv.setText("关闭声音");
        } else {
            itemSelect1Tv.setText("自适应");
            itemSelect2Tv.setText("横屏");
            itemSelect3Tv.setText("竖屏");
        }
        updateSelection(index);
    }

    private void initViews() {
        bigBg = findViewById(R.id.big_bg);
        bigBg1 = findViewById(R.id.big_bg1);
        titleTv = findViewById(R.id.title_tv);
        itemSelect1 = findViewById(R.id.item_select_1);
        itemSelect2 = findViewById(R.id.item_select_2);
        itemSelect3 = findViewById(R.id.item_select_3);
        itemSelect1Iv = findViewById(R.id.item_select_1_iv);
        itemSelect2Iv = findViewById(R.id.item_select_2_iv);
        itemSelect3Iv = findViewById(R.id.item_select_3_iv);
        itemSelect1Tv = findViewById(R.id.item_select_1_tv);
        itemSelect2Tv = findViewById(R.id.item_select_2_tv);
        itemSelect3Tv = findViewById(R.id.item_select_3_tv);
        bindText();
        bigBg.setOnClickListener(this::onBackgroundClick);
        // Consumes taps on the content area so they don't reach the dismissing background.
        bigBg1.setOnClickListener(v -> {
        });
        itemSelect1.setOnClickListener(this::onItem1Click);
        itemSelect2.setOnClickListener(this::onItem2Click);
        itemSelect3.setOnClickListener(this::onItem3Click);
        bindText();
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    /**
     * Only type 1 shifts to the orientation range; for example, type 1 reports 3 and type 0
     * reports 0, while any other type also reports 0 despite showing orientation labels.
     */
    private void onItem1Click(View view) {
        int position = 0;
        if (type == 1) {
            position = 3;
        }
        // The selection updates before dismiss, and the listener is called only if one is set.
        updateSelection(position);
        dismiss();
        if (listener != null) {
            listener.onVolumeSelected(position);
        }
    }

    private void onItem2Click(View view) {
        int position = 1;
        if (type == 1) {
            position = 4;
        }
        updateSelection(position);
        dismiss();
        if (listener != null) {
            listener.onVolumeSelected(position);
        }
    }

    private void onItem3Click(View view) {
        int position = 2;
        if (type == 1) {
            position = 5;
        }
        updateSelection(position);
        dismiss();
        if (listener != null) {
            listener.onVolumeSelected(position);
        }
    }

    /**
     * The window covers the whole screen, so dismissing on outside taps is handled by the
     * background's click listener.
     */
    private void setupWindow() {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        setCancelable(true);
        getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * It may be null; each option click checks it before calling.
     */
    OnVolumeSelectListener listener;

    public void setOnVolumeSelectListener(OnVolumeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * The layout must be set before initViews looks up its views, and setupWindow runs after them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.layout_volueorscan_new);
        initViews();
        setupWindow();
    }

    /**
     * position is the global index 0-5, so orientation choices also arrive here, as 3-5.
     */
    public interface OnVolumeSelectListener {
        void onVolumeSelected(int position);
    }
}
