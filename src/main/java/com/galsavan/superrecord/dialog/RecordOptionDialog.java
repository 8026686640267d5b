/*
 * Shows a full-screen sheet anchored at the bottom, offering two items for one of two settings
 * chosen by type: taps map type 1 to options 2 and 3, and any other type to options 0 and 1.
 * applySelection redraws both items from the option and the member status stored in AppPrefs,
 * where status 1 or 5 switches the second item to its member icons. Tapping item 2 without that
 * status and without the AppPrefs once-quality flag calls onPurchaseRequired instead of selecting.
 * While the dialog is showing, it listens on RxBus for integers, and code 1826 replays
 * selectedOption; dismiss ends that subscription.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.utils.RxBus;

import rx.Subscription;

public class RecordOptionDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * bindContent shows the time-limit text only for type 0 and the watermark text for any other
     * type; index is the option first highlighted.
     */
    int type,index;

    RelativeLayout bigBg;
    LinearLayout bigBgInner;
    ImageView closeButton;
    TextView titleTv;
    LinearLayout itemSelect1;
    LinearLayout itemSelect2;
    ImageView item1Icon;
    ImageView item2Icon;
    TextView item1Text;
    TextView item2Text;
    TextView volumeTipsTv;
    private Subscription subscription;
    private MemberStatus memberStatus;
    /**
     * Holds index until an item is tapped; the RxBus handler replays this value.
     */
    int selectedOption;
    OnSelectItemListener listener;

    public interface OnSelectItemListener {
        void onItemSelected(int option);
        void onPurchaseRequired(int type);
    }

    public RecordOptionDialog(Context context,int type,int index) {
        super(context, R.style.MaterialDesignDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.type = type;
        this.index = index;
        this.selectedOption = index;
    }

    /**
     * Works in two passes: first it sets idle icons for the pair the option belongs to and greys
     * both labels, then the switch highlights the chosen item. Example: option 3 with no stored
     * status gives item1 ic_record_nomark01, and item2 goes from ic_record_mark01 to
     * ic_record_no_mark02 with the publish colour. An option outside 0–3 leaves both items idle.
     */
    private void applySelection(int option) {
        // The status is re-read on every call, so a purchase made while the dialog is open changes
        // the icons on the next redraw.
        MemberStatus status = AppPrefs.getMemberStatus(context);
        if (option < 2) {
            item1Icon.setImageResource(R.mipmap.ic_record_time01);
            if (status == null || (status.getStatus() != 1 && status.getStatus() != 5)) {
                item2Icon.setImageResource(R.mipmap.ic_record_notime01);
            } else {
                item2Icon.setImageResource(R.mipmap.ic_record_vip_notime02);
            }
        } else {
            item1Icon.setImageResource(R.mipmap.ic_record_nomark01);
            if (status == null || (status.getStatus() != 1 && status.getStatus() != 5)) {
                item2Icon.setImageResource(R.mipmap.ic_record_mark01);
            } else {
                item2Icon.setImageResource(R.mipmap.ic_record_vip_mark02);
            }
        }
        item1Text.setTextColor(context.getResources().getColor(R.color.text_gray_dialog_content));
        item2Text.setTextColor(context.getResources().getColor(R.color.text_gray_dialog_content));
        switch (option) {
            case 0:
                item1Icon.setImageResource(R.mipmap.ic_record_time02);
                item1Text.setTextColor(context.getResources().getColor(R.color.publish));
                break;
            case 1:
                if (status == null || (status.getStatus() != 1 && status.getStatus() != 5)) {
                    item2Icon.setImageResource(R.mipmap.ic_record_no_notime02);
                } else {
                    item2Icon.setImageResource(R.mipmap.ic_record_notime02);
                }
                item2Text.setTextColor(context.getResources().getColor(R.color.publish));
                break;
            case 2:
                item1Icon.setImageResource(R.mipmap.ic_record_nomark02);
                item1Text.setTextColor(context.getResources().getColor(R.color.publish));
                break;
            case 3:
                if (status == null || (status.getStatus() != 1 && status.getStatus() != 5)) {
                    item2Icon.setImageResource(R.mipmap.ic_record_no_mark02);
                } else {
                    item2Icon.setImageResource(R.mipmap.ic_record_mark02);
                }
                item2Text.setTextColor(context.getResources().getColor(R.color.publish));
                break;
        }
    }

    private void bindContent() {
        volumeTipsTv.setVisibility(View.GONE);
        if (type == 0) {
            titleTv.setText("限时录屏");
            item1Text.setText("限时(10分钟)");
            item2Text.setText("不限时");
            volumeTipsTv.setText(Html.fromHtml("目前安卓系统均不允许内部录音，如需录制手机声音请使用扬声器，或者 <u><font color='#3276E9'>购买内录外设部件 </font></u>并连接才可内录"));
            // The tip link reports 999, a value outside the 0–3 option range, through
            // onItemSelected.
            volumeTipsTv.setOnClickListener(v -> onTipsClick(v));
        } else {
            titleTv.setText("录屏水印");
            item1Text.setText("官方水印");
            item2Text.setText("无水印");
            volumeTipsTv.setText("自适应录屏，以录屏开始时的方向为准，录制游戏推荐使用横屏模式");
        }
        // The constructor's index sets the first highlight and the initial selectedOption, which
        // stays until an item is tapped.
        applySelection(index);
    }

    private void bindViews() {
        bigBg = findViewById(R.id.big_bg);
        bigBgInner = findViewById(R.id.big_bg1);
        closeButton = findViewById(R.id.colose_iv);
        titleTv = findViewById(R.id.title_tv);
        itemSelect1 = findViewById(R.id.item_select_1);
        itemSelect2 = findViewById(R.id.item_select_2);
        item1Icon = findViewById(R.id.item_select_1_iv);
        item2Icon = findViewById(R.id.item_select_2_iv);
        item1Text = findViewById(R.id.item_select_1_tv);
        item2Text = findViewById(R.id.item_select_2_tv);
        volumeTipsTv = findViewById(R.id.show_volue_tips);
        bindContent();
        bigBg.setOnClickListener(v -> onBackgroundClick(v));
        // The empty listener consumes taps on the inner panel so they never reach bigBg, whose
        // listener would dismiss the dialog.
        bigBgInner.setOnClickListener(v -> {});
        closeButton.setOnClickListener(v -> onCloseClick(v));
        itemSelect1.setOnClickListener(v -> onItem1Click(v));
        itemSelect2.setOnClickListener(v -> onItem2Click(v));
        bindContent();
    }

    private void onTipsClick(View view) {
        if (this.listener != null) {
            this.listener.onItemSelected(999);
        }
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onItem1Click(View view) {
        // Example: type 1 gives option 2 (no watermark icon set); type 0 gives option 0.
        int option = type == 1 ? 2 : 0;
        this.selectedOption = option;
        applySelection(option);
        // dismiss runs before the callback and also ends the RxBus subscription, so the listener
        // is called after the dialog has closed.
        dismiss();

        if (listener != null) {
            listener.onItemSelected(option);
        }
    }

    private void onItem2Click(View view) {
        memberStatus = AppPrefs.getMemberStatus(context);
        int option = type == 1 ? 3 : 1;
        // selectedOption is updated even when the purchase branch is taken, although the highlight
        // is not.
        selectedOption = option;

        if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
            applySelection(option);
            if (listener != null) {
                listener.onItemSelected(option);
            }
        } else {
            // Without member status 1 or 5, the once-quality flag still lets this choice through;
            // otherwise only onPurchaseRequired is called, with the dialog's type.
            if (AppPrefs.getOnceQuality(context)) {
                applySelection(option);
                if (listener != null) {
                    listener.onItemSelected(option);
                }
            } else {
                if (listener != null) {
                    listener.onPurchaseRequired(type);
                }
            }
        }
        dismiss();
    }

    private void onEventReceived(Integer eventCode) {
        // Any other integer on the bus is ignored.
        if (eventCode.intValue() == 1826) {
            applySelection(selectedOption);
            if (listener != null) {
                listener.onItemSelected(selectedOption);
            }
        }
    }

    private void configureWindow() {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Both dimensions are -1 (MATCH_PARENT), so the sheet covers the screen while its content
        // is anchored by the BOTTOM gravity.
        params.width = -1;
        params.height = -1;
        setCancelable(true);
        getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The subscription is null if dismiss is called before onCreate has run.
        if (this.subscription != null) {
            this.subscription.unsubscribe();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.layout_time_watermark);
        // Subscribes in onCreate so the replay covers the whole time the dialog is shown; dismiss
        // releases it.
        this.subscription = RxBus.getInstance().toObservable(Integer.class).subscribe(
                eventCode -> onEventReceived(eventCode));
        bindViews();
        configureWindow();
    }

    /**
     * The listener is read at tap time, so it can be set before or after show.
     */
    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.listener = onSelectItemListener;
    }
}
