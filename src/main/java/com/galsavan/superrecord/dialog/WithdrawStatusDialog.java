/*
 * Centered information dialog about withdrawals whose title and body text depend on the type
 * passed to the constructor. onCreate lays the window out fullscreen with a transparent status
 * bar, then binds text in initViews and sizes the window in setupWindow. The confirm button closes
 * the dialog and then notifies an optional listener.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;

public class WithdrawStatusDialog extends Dialog {


    private Context context;
    /**
     * 1 shows the pending-earnings explanation and 2 the withdrawal rules. Any other value shows
     * the submission success message with its body centered.
     */
    private int type;

    private LinearLayout container;
    private TextView titleTv;
    private TextView contentTv;
    private Button sureButton;

    public WithdrawStatusDialog(Context context, int type) {
        super(context, R.style.MaterialDesignDialog);
        //无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.type = type;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LAYOUT_STABLE and LAYOUT_FULLSCREEN let the content extend under the status bar, which
        // the flag and color below make transparent.
        final Window window = getWindow();
        //全屏
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏的颜色
        window.setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.dialog_wallet_tiops);
        initViews();
        setupWindow();

    }

    private void initViews() {

        container = findViewById(R.id.big_bg);
        titleTv = findViewById(R.id.title_tv);
        contentTv = findViewById(R.id.content_tv);
        sureButton = findViewById(R.id.sure_bt);
        sureButton.setOnClickListener(this::onSureClicked);

        bindTexts();
    }

    /**
     * Any type other than 1 or 2, for example 0 or 3, falls into the final branch, which also
     * centers the body text.
     */
    private void bindTexts() {
        if (type == 1){
            titleTv.setText("待收益");
            contentTv.setText("你的团队成员原价购会员，且3天无退款，你的待收益金额方可使用。");
        }else if (type == 2){
            titleTv.setText("暂不可提现");
            contentTv.setText("1.提现需10元起提，以10的整倍数进行提现。\n2.每天只可提现1次。");
        }else {
            titleTv.setText("支付宝提现");
            contentTv.setText("提现已提交成功\n请3个工作日后查收");
            contentTv.setGravity(Gravity.CENTER);
        }
    }

    /**
     * The dialog is dismissed before onConfirm runs, so the listener runs after the dialog has
     * closed.
     */
    private void onSureClicked(View view) {
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void setupWindow() {
        //设置dialog显示的位置为居中
        getWindow().setGravity(Gravity.CENTER);
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //触控dialog外的地方是否dialog消失
        setCancelable(true);
        // Back or an outside tap also closes the dialog, but without calling onConfirm.
        setCanceledOnTouchOutside(true);
        getWindow().setAttributes(wl);
    }

    //回调接口，在调用处实现接口，根据用户的选择进行相应的操作
    public interface ConfirmListener {
        void onConfirm();
    }

    ConfirmListener listener;

    public void setListener(ConfirmListener onNextCallListener) {
        this.listener = onNextCallListener;
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

}
