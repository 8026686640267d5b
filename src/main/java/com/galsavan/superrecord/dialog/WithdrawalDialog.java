/*
 * Centered confirmation dialog that shows a withdrawal's account name, account number and amount
 * exactly as passed to the constructor, with cancel and confirm buttons. The left button only
 * closes the dialog, while the right one calls the listener's onConfirm and then closes. onCreate
 * sets fullscreen layout and a transparent status bar before inflating, then binds the views and
 * sizes the window.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;

public class WithdrawalDialog extends Dialog implements View.OnClickListener {


    private Context context;

    /**
     * Held until onCreate and then shown as given; this dialog does no formatting or validation.
     */
    String price, name, account;
    private TextView titleTv;
    private TextView alipayNameTv;
    private TextView alipayNumberTv;
    private TextView numberTv;
    private LinearLayout actionLayout;
    private TextView leftBtn;
    private TextView rightBtn;

    public WithdrawalDialog(Context context, String price, String name, String account) {
        super(context, R.style.MaterialDesignDialog);
        //无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.price = price;
        this.name = name;
        this.account = account;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        final Window window = getWindow();
        // These flags let the content lay out under the status bar, which is then made
        // transparent.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏的颜色
        window.setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.dialog_withdrawal);
        initViews();
        setupWindow();

    }

    private void initViews() {

        titleTv = findViewById(R.id.title_tv);
        alipayNameTv = findViewById(R.id.alipay_name_et);
        alipayNumberTv = findViewById(R.id.alipay_number_et);
        numberTv = findViewById(R.id.number_et);
        actionLayout = findViewById(R.id.action_ly);
        leftBtn = findViewById(R.id.left_btn);
        rightBtn = findViewById(R.id.right_btn);

        alipayNameTv.setText(name);
        alipayNumberTv.setText(account);
        numberTv.setText(price);

        leftBtn.setOnClickListener(this::onLeftClick);
        rightBtn.setOnClickListener(this::onRightClick);

    }

    /**
     * Closes without calling the listener, the same result as the back key or an outside tap.
     */
    private void onLeftClick(View view) {
        dismiss();
    }

    /**
     * Unlike WithdrawStatusDialog, the listener runs while the dialog is still showing, and the
     * dialog is dismissed afterwards.
     */
    private void onRightClick(View view) {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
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
        // Any way of closing other than the right button skips onConfirm.
        setCanceledOnTouchOutside(true);
        getWindow().setAttributes(wl);
    }

    //回调接口，在调用处实现接口，根据用户的选择进行相应的操作
    public interface WithdrawalListener {
        void onConfirm();
    }

    WithdrawalListener listener;

    public void setListener(WithdrawalListener onNextCallListener) {
        this.listener = onNextCallListener;
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
