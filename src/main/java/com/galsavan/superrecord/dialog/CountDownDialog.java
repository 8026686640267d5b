/*
 * Lets the user pick a countdown length of 0, 3, 5 or 10 and saves it through AppPrefs. The layout
 * is inflated in onCreate, so the views exist only once the dialog is first shown. initViews
 * highlights the row that matches the stored value. Each row click stores its value, updates the
 * highlight, dismisses the dialog and then calls the CountDownListener, so the caller can read the
 * new setting. The window fills the screen with the content at the bottom, and a tap on the
 * surrounding background closes it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.data.AppPrefs;

public class CountDownDialog extends Dialog implements View.OnClickListener {

    private Context context;

    RelativeLayout rootLayout;
    LinearLayout innerLayout;
    TextView titleText;

    LinearLayout item1Layout, item2Layout, item3Layout, item4Layout;
    ImageView item1Icon, item2Icon, item3Icon, item4Icon;
    TextView item1Text, item2Text, item3Text, item4Text;

    int selectedType;

    public CountDownDialog(Context context) {
        super(context, R.style.MaterialDesignDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    /**
     * Resets every row to the plain text colour and an unselected icon, then marks only the row
     * that matches type. Row order on screen does not follow the numbers: row 1 is 3, row 2 is 0,
     * row 3 is 5 and row 4 is 10. A value outside those four leaves every row cleared.
     */
    private void updateSelection(int type) {
        item1Text.setTextColor(context.getResources().getColor(R.color.text_gray_dialog_content));
        item2Text.setTextColor(context.getResources().getColor(R.color.text_gray_dialog_content));
        item3Text.setTextColor(context.getResources().getColor(R.color.text_gray_dialog_content));
        item4Text.setTextColor(context.getResources().getColor(R.color.text_gray_dialog_content));

        item1Icon.setSelected(false);
        item2Icon.setSelected(false);
        item3Icon.setSelected(false);
        item4Icon.setSelected(false);

        switch (type) {
            case 0:
                item2Text.setTextColor(context.getResources().getColor(R.color.color_3F5DF1));
                item2Icon.setSelected(true);
                break;
            case 3:
                item1Text.setTextColor(context.getResources().getColor(R.color.color_3F5DF1));
                item1Icon.setSelected(true);
                break;
            case 5:
                item3Text.setTextColor(context.getResources().getColor(R.color.color_3F5DF1));
                item3Icon.setSelected(true);
                break;
            case 10:
                item4Text.setTextColor(context.getResources().getColor(R.color.color_3F5DF1));
                item4Icon.setSelected(true);
                break;
        }
    }

    private void initViews() {
        rootLayout = findViewById(R.id.big_bg);
        innerLayout = findViewById(R.id.big_bg1);
        titleText = findViewById(R.id.title_tv);

        item1Layout = findViewById(R.id.item_select_1);
        item2Layout = findViewById(R.id.item_select_2);
        item3Layout = findViewById(R.id.item_select_3);
        item1Icon = findViewById(R.id.item_select_1_iv);
        item2Icon = findViewById(R.id.item_select_2_iv);
        item3Icon = findViewById(R.id.item_select_3_iv);
        item1Text = findViewById(R.id.item_select_1_tv);
        item2Text = findViewById(R.id.item_select_2_tv);
        item3Text = findViewById(R.id.item_select_3_tv);
        item4Layout = findViewById(R.id.item_select_4);
        item4Icon = findViewById(R.id.item_select_4_iv);
        item4Text = findViewById(R.id.item_select_4_tv);

        rootLayout.setOnClickListener(this::onBackgroundClicked);
        // This empty listener makes the content panel consume its own clicks. Without it, those
        // clicks would fall through to rootLayout, whose click dismisses the dialog.
        innerLayout.setOnClickListener(view -> {
        });
        item1Layout.setOnClickListener(this::onItem1Clicked);
        item2Layout.setOnClickListener(this::onItem2Clicked);
        item3Layout.setOnClickListener(this::onItem3Clicked);
        item4Layout.setOnClickListener(this::onItem4Clicked);

        // Restores the highlight from the saved preference each time the dialog is created.
        updateSelection(AppPrefs.getCountDownTime(context));
    }

    private void onBackgroundClicked(View v) {
        dismiss();
    }

    private void onItem1Clicked(View v) {
        // The value is saved before dismiss and before the callback, so the listener can read the
        // new value straight from AppPrefs.
        AppPrefs.setCountDownTime(context, 3);
        updateSelection(3);
        dismiss();

        if (listener != null) {
            listener.onSelected();
        }
    }

    private void onItem2Clicked(View v) {
        AppPrefs.setCountDownTime(context, 0);
        updateSelection(0);
        dismiss();

        if (listener != null) {
            listener.onSelected();
        }
    }

    private void onItem3Clicked(View v) {
        AppPrefs.setCountDownTime(context, 5);
        updateSelection(5);
        dismiss();

        if (listener != null) {
            listener.onSelected();
        }
    }

    private void onItem4Clicked(View v) {
        AppPrefs.setCountDownTime(context, 10);
        updateSelection(10);
        dismiss();

        if (listener != null) {
            listener.onSelected();
        }
    }

    /**
     * Full-screen window with bottom gravity. The layout's background area catches taps outside
     * the panel, and setCancelable(true) lets back close the dialog.
     */
    private void configureWindow() {
        Window dialogWindow = getWindow();

        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager windowManager = getWindow().getWindowManager();
        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        setCancelable(true);
        getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Null until setCountDownListener is called. Without it, row clicks still save the value and
     * dismiss.
     */
    CountDownListener listener;

    public void setCountDownListener(CountDownListener onNextCallListener) {
        listener = onNextCallListener;
    }

    public interface CountDownListener {
        void onSelected();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // This flag is needed for setStatusBarColor to take effect. With it, the full-screen
        // background shows through a transparent status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.layout_count_down_time);

        initViews();
        configureWindow();
    }

}
