/*
 * Bottom sheet for exchanging gold coins for a shop item. The user sets a quantity with minus and
 * plus controls, and the total cost shown is quantity times item price. On confirm the cost is
 * checked against the gold balance before the next screen opens. Building the views starts an
 * asynchronous balance fetch; onBalanceResult stores a successful result in userLevel and shows
 * it, and until then confirm only asks again. Item types 5 and 6 go to DrawSkinActivity and every
 * other type to OrderConfigActivity; both receive the quantity and the ShopBean.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.DrawSkinActivity;
import com.galsavan.superrecord.activity.OrderConfigActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.RecordingQualityBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.ShopBean;
import com.galsavan.superrecord.bean.UserLevelInfoBean;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.NetUtil;

import java.util.HashMap;

import rx.schedulers.Schedulers;

public class BuyChangeDialog extends Dialog {


    private Context context;
    UserLevelInfoBean userLevel;

    private RelativeLayout actionLayout;
    private TextView titleTv;
    private View lineView;
    private TextView minusTv;
    private TextView numberTv;
    private TextView addTv;
    private TextView balanceTv;
    private TextView tipsTv;
    private ImageView coinIv;
    private TextView shopNumberTv;
    private Button changeBtn;

    /**
     * Chosen quantity; starts at 1, and the minus handler never takes it below 1.
     */
    int count = 1;
    ShopBean shop;

    /**
     * requestWindowFeature has to run before any content view is set, which is why it sits here
     * and not after setContentView in onCreate.
     */
    public BuyChangeDialog(Context context, ShopBean shop) {
        super(context, R.style.MaterialDesignDialog);
        //无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.shop = shop;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏透明
        Window window = getWindow();
        // This flag lets the window draw the system bar background itself, so the transparent
        // status bar color set next can take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏的颜色
        window.setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.dialog_buy_change);
        initViews();
        setupWindow();

    }


    private void initViews() {

        actionLayout = findViewById(R.id.action_ly);
        titleTv = findViewById(R.id.title_tv);
        lineView = findViewById(R.id.line_1);
        minusTv = findViewById(R.id.jian_tv);
        numberTv = findViewById(R.id.number_tv);
        addTv = findViewById(R.id.add_tv);
        balanceTv = findViewById(R.id.sun_bannce_tv);
        tipsTv = findViewById(R.id.tips_tv);
        coinIv = findViewById(R.id.cion_iv);
        shopNumberTv = findViewById(R.id.number_shop_tv);
        changeBtn = findViewById(R.id.to_change_bt);

        // refreshNumber needs numberTv and shopNumberTv, so it runs only after the lookups above.
        refreshNumber();
        changeBtn.setOnClickListener(this::onChangeClick);
        minusTv.setOnClickListener(this::onMinusClick);
        addTv.setOnClickListener(this::onAddClick);

        loadBalance();
    }

    private void onChangeClick(View view) {
        // Until a successful balance response arrives, userLevel stays null; a click then shows a
        // message and requests the balance again.
        if (userLevel == null) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("正在获取余额，请稍后重试");
            loadBalance();
        } else {
            // The comparison is strict. For example, count 3 at price 20 costs 60: with 50 gold
            // the toast shows, and with exactly 60 gold the exchange proceeds.
            if (count * shop.getPrice() > userLevel.getGold()) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("金币不足");
            } else {
                if (shop.getType() == 5 || shop.getType() == 6) {
                    Intent intent = new Intent(context, DrawSkinActivity.class);
                    intent.putExtra("num", count);
                    intent.putExtra("bean", shop);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, OrderConfigActivity.class);
                    intent.putExtra("num", count);
                    intent.putExtra("bean", shop);
                    context.startActivity(intent);
                }
                // The dialog closes only after a screen is launched; an insufficient balance
                // leaves it open so the quantity can be lowered.
                dismiss();
            }
        }
    }

    /**
     * Builds both texts by string concatenation; count 2 at price 15 shows "2" and "30".
     */
    private void refreshNumber() {
        numberTv.setText("" + count);
        shopNumberTv.setText("" + count * shop.getPrice());
    }


    private void onMinusClick(View view) {
        if (count > 1) {
            count--;
            refreshNumber();
        }
    }

    private void onAddClick(View view) {
        // There is no upper bound here; the cost is only checked against the balance on confirm.
        count++;
        refreshNumber();
    }

    private void setupWindow() {
        //设置dialog显示在底部
        getWindow().setGravity(Gravity.BOTTOM);
        //  设置显示动画
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //触控dialog外的地方是否dialog消失
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setAttributes(wl);
    }

    /**
     * Signs a map holding the current time in milliseconds and sends the same timestamp string
     * with the signature. The request runs on the io scheduler and is observed on the main thread,
     * and a ResultHandlerFunc built with this dialog maps the result. Errors are only printed.
     * Each call issues a new request, so repeated confirm taps before a response arrive send
     * repeated requests.
     */
    private void loadBalance() {
        HashMap<String, String> map = new HashMap<>();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String sign = NetUtil.getRequestSign(map);
        ApiClient.getInstance().getUserLevelInfo(sign,  map.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(new ResultHandlerFunc(BuyChangeDialog.this))
                .subscribe((result) -> {
                }, (e) -> {
                    e.printStackTrace();
                });
    }

    /**
     * Only a successful result fills userLevel; on failure it stays null, so the next confirm tap
     * fetches again. The cast expects result.data to be a UserLevelInfoBean.
     */
    private void updateBalance(Result result) {
        if (result.isSuccessful()) {
            userLevel = (UserLevelInfoBean) result.data;
            balanceTv.setText("余额：" + userLevel.getGold() + "金币");
        }
    }

    //回调接口，在调用处实现接口，根据用户的选择进行相应的操作
    public interface BuyChangeListener {
        void onQualitySelected(RecordingQualityBean quality);

        void onBuyConfirmed();
    }

    BuyChangeListener listener;

    public void setListener(BuyChangeListener onNextCallListener) {
        this.listener = onNextCallListener;
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Updates the balance, then returns the same result object, so a caller using it as a mapping
     * step passes the result through unchanged.
     */
    public Object onBalanceResult(Result result) {
        updateBalance(result);
        return result;
    }
}
