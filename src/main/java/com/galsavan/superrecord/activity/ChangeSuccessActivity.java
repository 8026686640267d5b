/*
 * Shows the outcome of an exchange order read from the intent extra "bean", and uses the order's
 * type to pick the button text, the tip text and what the button does. For type 2 the button sends
 * a signed deleteOrderEntry request with the order's oeid. For the other types it posts event
 * 10995 and closes. A task-center banner is requested in init, drawn with Glide when the reply
 * succeeds, and opens MissionCenterActivity when tapped.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.OrderBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.TaskCenterBannerBean;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangeSuccessActivity extends BaseActivity {

    private RelativeLayout topLayout;
    private ImageView backImage;
    private TextView titleText;
    private TextView tipsText;
    private CircleImageView bannerImage;
    private Button nextButton;
    /**
     * Set at the start of init from the "bean" extra; all type checks and the oeid read below
     * depend on it being present.
     */
    OrderBean order;

    /**
     * 兑换接口返回后的处理
     */
    public Object onExchangeResult(Result data) {
        // Sets BlackToastStyle before showing the toast in both branches. On success it shows a
        // fixed message, opens MainNewActivity, posts 10996 and finishes. On failure it shows the
        // server's message and stays on this screen.
        if (data.isSuccessful()) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("兑换成功");
            startActivity(new Intent(ChangeSuccessActivity.this, MainNewActivity.class));
            RxBus.getInstance().post(10996);
            finish();
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show(data.message);
        }
        return data;
    }

    /**
     * The entry id is turned into a decimal string the same way for the signed map and the request
     * argument; for example, 42 becomes "42" in both. The subscriber does nothing itself; the
     * response goes through ChangeSuccessCallback, and errors are only printed.
     */
    private void exchangeOrder(int entry) {
        Map<String, String> map = new HashMap<>();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        map.put("oeId", entry + "");
        String sign = NetUtil.getRequestSign(map);
        ApiClient.getInstance().deleteOrderEntry(sign, map.get("requestTime"), entry + "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new ChangeSuccessCallback(ChangeSuccessActivity.this))
                .subscribe(exchangeResultBeanDataResult -> {
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }


    /**
     * 显示任务中心的广告图
     */
    public Object onBannerResult(Result data) {
        // Casts data.data to TaskCenterBannerBean and loads its image, with white as the
        // placeholder. A failed result leaves the banner empty.
        if (data.isSuccessful()) {
            RequestBuilder requestBuilder = (RequestBuilder) Glide.with(this).load(((TaskCenterBannerBean) data.data).getImg()).placeholder(R.color.white);
            requestBuilder.into(bannerImage);

        }
        return data;
    }

    private void loadTaskBanner() {
        Map<String, String> map = new HashMap<>();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        // Type "2" appears both in the signed map and as the request argument, so the two must
        // stay equal.
        map.put("type", "2");
        String sign = NetUtil.getRequestSign(map);
        ApiClient.getInstance().getTaskCenterBanner(sign, map.get("requestTime"), "2")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new ChangeSuccessResultFunc(ChangeSuccessActivity.this))
                .subscribe(taskCenterBannerBeanDataResult -> {
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }


    @Override
    public void init() {
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true).init();
        order = (OrderBean) getIntent().getSerializableExtra("bean");

        topLayout = findViewById(R.id.rl_top);
        backImage = findViewById(R.id.back_img);
        titleText = findViewById(R.id.tis_big_tv);
        tipsText = findViewById(R.id.tips_tv);
        bannerImage = findViewById(R.id.banner_v);
        backImage.setOnClickListener(v -> finish());
        nextButton = findViewById(R.id.next_btn);
        // Type 2 gets the "use" label and every other type gets "done"; the click handler repeats
        // the same check so label and action match.
        if (order.getType() == 2) {
            nextButton.setText("去使用");
        } else {
            nextButton.setText("完成");
        }
        nextButton.setOnClickListener(v -> {
            if (order.getType() == 2) {
                exchangeOrder(order.getOeid());
            } else {
                RxBus.getInstance().post(10995);
                finish();
            }
        });
        loadTaskBanner();
        // Types 1 and 3 say delivery takes 7 to 10 working days, type 2 explains how usage days
        // add up, and type 4 says the item was delivered at once. Any other type keeps the
        // layout's default text.
        if (order.getType() == 1 || order.getType() == 3) {
            tipsText.setText("我们将会在7-10个工作日内发放兑换物品");
        } else if (order.getType() == 2) {
            tipsText.setText("使用后当天生效，多次使用天数会叠加；未立即使用\n请前往兑换记录中查看使用。");
        } else if (order.getType() == 4) {
            tipsText.setText("商品已经实时发放到账号，请注意查收！");
        }
        // Opening the task center also finishes this screen, so pressing back from there does not
        // return here.
        bannerImage.setOnClickListener(v -> {
            startActivity(new Intent(ChangeSuccessActivity.this, MissionCenterActivity.class));
            finish();
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_change;
    }
}
