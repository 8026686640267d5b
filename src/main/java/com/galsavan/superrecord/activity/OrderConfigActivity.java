/*
 * Shows one product with its quantity and collects what the order needs before sending it to the
 * server. Service type 1 gets a delivery form, types 3, 5 and 6 get an account form, and any other
 * type gets no form. init reads the product, quantity and edit flag from the launching Intent and
 * inflates the matching form into orderTypeFrame. submitOrder then validates that form, builds a
 * field map, signs it with NetUtil.getRequestSign and calls the ApiClient endpoint chosen by type,
 * by whether a note is present and by whether an existing order is being changed. Responses are
 * handled on the main thread, where a successful one opens ChangeSuccessActivity and closes this
 * screen.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.OrderBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.ShopBean;
import com.galsavan.superrecord.dialog.ShareTypeDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.gyf.barlibrary.ImmersionBar;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderConfigActivity extends BaseActivity {

    private RelativeLayout topLayout;
    private ImageView backImage;
    private RelativeLayout productLayout;
    private ImageView productImage;
    private TextView productTitle;
    private TextView productDesc;
    private TextView numberText;
    private FrameLayout orderTypeFrame;
    private Button nextButton;
    private TextView tipBottomView;

//    商品类型：1 需要填写收货信息，3/5/6 需要填写充值账号

    int serviceType = 2;

    /**
     * When true, the submit paths add orderId and call the endpoints that take an existing order
     * id instead of the create endpoints.
     */
    boolean isUpdate = false;

    /**
     * Read from the oeid extra only when isUpdate is true; otherwise it stays 0, and it is put
     * into a request only on the isUpdate paths.
     */
    int orderId;

    /**
     * Service type whose order needs a recipient, phone and address; every value other than 1, 3,
     * 5 and 6 falls to the form-less branch in both init and submitOrder.
     */
    public static final int TYPE_DELIVERY = 1;

    /**
     * Recharge types 3, 5 and 6 share the same account form, the same validation and the same
     * account_sel mapping; the only difference is which result handler each submit path uses.
     */
    public static final int TYPE_RECHARGE_3 = 3;
    public static final int TYPE_RECHARGE_5 = 5;
    public static final int TYPE_RECHARGE_6 = 6;

    /**
     * Product passed in as the bean extra; init dereferences it directly, so the launching Intent
     * must carry it.
     */
    ShopBean shop;
    /**
     * Quantity from the num extra, 1 when absent; it is shown as "x N" and sent as goods_num, so 2
     * gives "x 2" on screen and goods_num "2".
     */
    int goodsNum;

    @Override
    public void init() {
        // Status bar is set to white with dark icons, and fitsSystemWindows keeps the content
        // below it.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();

        // Edit mode is opt-in: without the isupdate extra every submit creates a new order.
        isUpdate = getIntent().getBooleanExtra("isupdate", false);
        if (isUpdate) {
            orderId = getIntent().getIntExtra("oeid", 0);
        }

        shop = (ShopBean) getIntent().getSerializableExtra("bean");
        goodsNum = getIntent().getIntExtra("num", 1);

        topLayout = findViewById(R.id.rl_top);

        backImage = findViewById(R.id.back_img);

        productLayout = findViewById(R.id.p_ry);

        productImage = findViewById(R.id.p_iv);
        productTitle = findViewById(R.id.p_title);
        productDesc = findViewById(R.id.p_des);

        numberText = findViewById(R.id.number_tv);

        orderTypeFrame = findViewById(R.id.order_type_fy);

        nextButton = findViewById(R.id.next_btn);

        tipBottomView = findViewById(R.id.tip_bottom_v);

        // Back only finishes the activity; nothing typed into the form is kept.
        backImage.setOnClickListener(this::onBackClicked);

        ((RequestBuilder) Glide.with(this).load(shop.getImg()).placeholder(R.color.transparent)).into(productImage);
        productTitle.setText(shop.getName());
        // Default description; initBuyLayout and initVideoLayout overwrite it, so only the
        // form-less types keep this text.
        productDesc.setText("录屏大师平台内使用");
        numberText.setText("x " + goodsNum);

        // A click can only arrive after init returns, by which point serviceType holds
        // shop.getType(), so submitOrder branches the same way this method did.
        nextButton.setOnClickListener(this::onNextClicked);
        // Replaces the initial 2 with the product's own type, which picks both the form inflated
        // here and the branch taken in submitOrder.
        serviceType = shop.getType();
        // Types 3, 5 and 6 all get the account form; any other type adds nothing to
        // orderTypeFrame.
        if (serviceType == TYPE_DELIVERY) {
            initBuyLayout();
        } else if (serviceType == TYPE_RECHARGE_3) {
            initVideoLayout();
        } else if (serviceType == TYPE_RECHARGE_5) {
            initVideoLayout();
        } else if (serviceType == TYPE_RECHARGE_6) {
            initVideoLayout();
        }
    }

    @Override
    public int getLayout() {
        // Layout that holds every id looked up in init; the form views are inflated separately
        // into order_type_fy.
        return R.layout.activity_order_config;
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onNextClicked(View view) {
        submitOrder();
    }

    private EditText nameEdit;
    private EditText phoneEdit;
    private LinearLayout cityDescLayout;
    private TextView showCityText;
    private EditText addressEdit;
    private EditText memoEdit;

    /**
     * Builds the delivery form: name, phone, a tappable location row, street address and an
     * optional note. The view is inflated without a parent and then added to orderTypeFrame. The
     * city picker is created and initialised only here, and the location row is the only control
     * that opens it, so the picker exists whenever it can be shown.
     */
    private void initBuyLayout() {
//        初始化收货信息的布局
        View bodyView = LayoutInflater.from(this).inflate(R.layout.layout_order_info_buy, null);

        nameEdit = bodyView.findViewById(R.id.name_tv);
        phoneEdit = bodyView.findViewById(R.id.phone_tv);
        cityDescLayout = bodyView.findViewById(R.id.city_des_ly);
        showCityText = bodyView.findViewById(R.id.show_city_tv);
        addressEdit = bodyView.findViewById(R.id.address_tv);
        memoEdit = bodyView.findViewById(R.id.memo_et);

        orderTypeFrame.addView(bodyView);

        cityDescLayout.setOnClickListener(this::onCityClicked);

        cityPicker = new CityPickerView();

        cityPicker.init(this);

        productDesc.setText("录屏大师平台赠送");
    }

    private LinearLayout videoTypeLayout;
    private TextView showVideoTypeText;
    private EditText videoIdEdit;
    private TextView mtypeText;
    private TextView leftMtypeText;
    private TextView tipsText;

    /**
     * Builds the account form for types 3, 5 and 6. Its title, label and hint follow
     * shop.getMtype(): mtypes 2, 3 and 4 each set all three, while any other mtype sets only the
     * title and keeps the label and hint from the layout. The tips line is hidden for every mtype.
     */
    private void initVideoLayout() {
//        初始化充值账号的布局
        View bodyView = LayoutInflater.from(this).inflate(R.layout.layout_order_info_video_tx, null);

        videoTypeLayout = bodyView.findViewById(R.id.video_type_ly);
        showVideoTypeText = bodyView.findViewById(R.id.show_video_type_tv);
        mtypeText = bodyView.findViewById(R.id.mtype_tv);
        leftMtypeText = bodyView.findViewById(R.id.left_mtype_tv);
        videoIdEdit = bodyView.findViewById(R.id.video_id_tv);
        tipsText = bodyView.findViewById(R.id.tips_tx_tv);

        // Only mtype 1 asks the user to choose between two account kinds. For every other mtype,
        // account_sel "3" is sent instead.
        if (shop.getMtype() != 1) {
            videoTypeLayout.setVisibility(View.GONE);
        }

        switch (shop.getMtype()) {
            case 2:
//                手机号类型
                mtypeText.setText("确定需要充值的账号（手机号）");
                leftMtypeText.setText("手机号");
                videoIdEdit.setHint("请填写需要充值的手机号");
                tipsText.setVisibility(View.GONE);
                break;
            case 3:
//                网易云类型
                mtypeText.setText("确定需要充值的账号（网易云昵称）");
                leftMtypeText.setText("网易云昵称");
                videoIdEdit.setHint("请填写需要充值的网易云昵称");
                tipsText.setVisibility(View.GONE);
                break;
            case 4:
//                B站id类型
                mtypeText.setText("确定需要充值的账号（B站uid账号）");
                leftMtypeText.setText("uid账号");
                videoIdEdit.setHint("请填写需要充值的uid账号");
                tipsText.setVisibility(View.GONE);
                break;
            default:
                mtypeText.setText("确定需要充值的账号（QQ号/微信号）");
                tipsText.setVisibility(View.GONE);
                break;
        }

        // The listener is attached even when the row is GONE; a gone view cannot be tapped, so the
        // dialog is reachable only for mtype 1.
        videoTypeLayout.setOnClickListener(this::showAccountTypeDialog);

        orderTypeFrame.addView(bodyView);

        productDesc.setText("录屏大师平台赠送");
    }

    /**
     * Opens the two-choice dialog and writes the chosen label into showVideoTypeText, which
     * submitOrder later compares as text: type 0 writes the label that maps to account_sel 1, and
     * any other type writes the label that maps to 2.
     */
    private void showAccountTypeDialog(View view) {
        ShareTypeDialog dialog = new ShareTypeDialog(this);
        dialog.setListener(new ShareTypeDialog.ShareTypeListener() {
            @Override
            public void onShareTypeSelected(int type) {
                if (type == 0) {
                    showVideoTypeText.setText("QQ");
                } else {
                    showVideoTypeText.setText("微信");
                }
                // Turning the text black marks the row as filled in; no code here sets it back.
                showVideoTypeText.setTextColor(getResources().getColor(R.color.black));
            }
        });
        dialog.show();
    }

    /**
     * Created only in initBuyLayout, so it stays null for the account and form-less types, whose
     * forms have no control that reaches showCityPicker.
     */
    CityPickerView cityPicker;

    private void onCityClicked(View view) {
        showCityPicker();
    }

    /**
     * Last chosen location, written by onSelected and read both to preselect the picker and to
     * build rec_address; null until the picker is first opened.
     */
    ProvinceBean province;
    CityBean city;
    DistrictBean district;

    /**
     * Opens the three-level province, city and district picker, preselected at the last choice or
     * at a fixed default on first use.
     */
    private void showCityPicker() {

        // The first opening seeds default names so the config below has something to preselect;
        // district is seeded in the same block, so after this all three fields are non-null.
        if (province == null || city == null) {
            province = new ProvinceBean();
            province.setName("湖南省");
            city = new CityBean();
            city.setName("长沙市");
            district = new DistrictBean();
            district.setName("雨花区");
        }

        // The config is rebuilt on every opening so the preselected names follow the latest
        // selection.
        CityConfig cityConfig = new CityConfig.Builder()
                .title("所在地")//标题
                .titleTextSize(16)//标题文字大小
                .titleTextColor("#000000")//标题文字颜色
                .titleBackgroundColor("#FFFFFF")//标题栏背景色
                .confirTextColor("#3276E9")//确认按钮文字颜色
                .confirmText("完成")//确认按钮文字
                .confirmTextSize(14)//确认按钮文字大小
                .cancelTextColor("#8E8F91")//取消按钮文字颜色
                .cancelText("取消")//取消按钮文字
                .cancelTextSize(14)//取消按钮文字大小
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)//显示省市县
                .showBackground(true)//是否显示半透明背景
                .visibleItemsCount(7) //显示item的数量
                .province(province.getName())//默认显示的省份
                .city(city.getName())//默认显示省份下面的城市
                .district(district.getName())
                .provinceCyclic(true)//省份滚轮是否可以循环滚动
                .cityCyclic(true)//城市滚轮是否可以循环滚动
                .drawShadows(true)//滚轮是否显示模糊效果
                .setLineColor("#F8F8F8")//线颜色
                .setLineHeigh(1)//线高度
                .setShowGAT(false)//是否显示港澳台数据
                .build();

        //设置自定义属性
        cityPicker.setConfig(cityConfig);
        // onSelected stores the three beans and fills showCityText, and it is that text change
        // that lets the delivery location check in submitOrder pass.
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                OrderConfigActivity.this.province = province;
                OrderConfigActivity.this.city = city;
                OrderConfigActivity.this.district = district;

                // The three names are joined with no separator, the same prefix submitOrder puts
                // in front of the street address.
                showCityText.setText(province.getName() + city.getName() + district.getName());

                updateCityColor();
            }

            @Override
            public void onCancel() {
                // Cancelling only shows a toast; province, city, district and the displayed text
                // stay as they were.
                ToastUtils.show("已取消");
            }
        });

        cityPicker.showCityPicker();
    }

    /**
     * Grey while showCityText still holds the placeholder text, black once it shows a chosen
     * location.
     */
    private void updateCityColor() {
        String cityDes = showCityText.getText().toString();
        if (cityDes.equals("请填写所在城市")) {
            showCityText.setTextColor(getResources().getColor(R.color.color_AAADB4));
        } else {
            showCityText.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Validates the form of the current service type and then sends one request. Each branch
     * starts the map with requestTime, goodsid and goods_num, adds its own form fields, and in
     * edit mode also adds orderId before signing. The same values are then passed to ApiClient one
     * by one next to the sign. A failed check shows a toast and returns before anything is sent.
     */
    private void submitOrder() {
        if (serviceType == TYPE_RECHARGE_3) {
            // The emptiness check trims, but the account sent below is the untrimmed text.
            if (TextUtils.isEmpty(videoIdEdit.getText().toString().trim())) {
                ToastUtils.show("请先输入账号信息");
                return;
            }

            HashMap<String, String> data = new HashMap<>();

            // requestTime goes into the signed map and is read back from it for the call, so the
            // signed value and the sent value are the same.
            data.put("requestTime", String.valueOf(System.currentTimeMillis()));
            data.put("goodsid", "" + shop.getId());
            data.put("goods_num", "" + goodsNum);

            // Only mtype 1 shows the chooser, so only then can its label still be the placeholder;
            // once past that check, any label other than the type 0 one maps to 2.
            if (shop.getMtype() == 1) {
                if (showVideoTypeText.getText().toString().equals("请选择QQ或者微信")) {
                    ToastUtils.show("请选择QQ或者微信");
                    return;
                }
                if (showVideoTypeText.getText().toString().equals("QQ")) {
                    data.put("account_sel", "1");
                } else {
                    data.put("account_sel", "2");
                }
            } else {
                data.put("account_sel", "3");
            }
            data.put("account", videoIdEdit.getText().toString());

            // New order: the map holds requestTime, goodsid, goods_num, account_sel and account
            // when it is signed.
            if (!isUpdate) {
                String sign = NetUtil.getRequestSign(data);

                // observeOn comes before map, so the handler, which starts an activity and
                // finishes this one, runs on the main thread. subscribe ignores the emitted result
                // and only prints errors, so a failed call or an unsuccessful result leaves the
                // form open with no message.
                ApiClient.getInstance().createAccountOrder(sign,
                        data.get("requestTime"),
                        "" + shop.getId(), "" + goodsNum,
                        data.get("account_sel"),
                        data.get("account"))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(result -> handleRechargeUpdateResult(result))
                        .subscribe(o -> {
                        }, throwable -> throwable.printStackTrace());
            } else {
                // orderId is put into the map before getRequestSign is called, so the signed map
                // holds it together with the other fields sent.
                data.put("orderId", "" + orderId);
//                修改订单
                String sign = NetUtil.getRequestSign(data);
                ApiClient.getInstance().createOrderAccount(sign, data.get("requestTime"), "" + shop.getId(), "" + goodsNum,
                        data.get("account_sel"),
                        data.get("account"),
                        "" + orderId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(result -> handleMobileResult(result))
                        .subscribe(o -> {
                        }, throwable -> throwable.printStackTrace());
            }
        } else if (serviceType == TYPE_DELIVERY) {
            // Checks run in screen order and stop at the first failure, so each tap shows at most
            // one toast.
            if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                ToastUtils.show("收件人不能为空");
                return;
            }

            if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                ToastUtils.show("联系方式不能为空");
                return;
            }

            // Compares against the same placeholder text as updateCityColor; showCityText changes
            // only in onSelected, which also sets the province, city and district read for
            // rec_address.
            if (showCityText.getText().toString().equals("请填写所在城市")) {
                ToastUtils.show("请先选择所在地");
                return;
            }

            if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
                ToastUtils.show("联系地址不能为空");
                return;
            }

            HashMap<String, String> data = new HashMap<>();

            data.put("requestTime", String.valueOf(System.currentTimeMillis()));
            data.put("goodsid", "" + shop.getId());
            data.put("goods_num", "" + goodsNum);

            data.put("rec_uname", nameEdit.getText().toString().trim());
            data.put("rec_phone", phoneEdit.getText().toString().trim());
            // The address is the three location names followed by the trimmed street text, with no
            // separators: names A, B, C and street D give ABCD.
            data.put("rec_address", province.getName() + city.getName() + district.getName() + addressEdit.getText().toString().trim());

            // A non-empty note selects the endpoints that take user_note; an empty note is left
            // out of the map entirely, so it is neither signed nor sent.
            if (!TextUtils.isEmpty(memoEdit.getText().toString().trim())) {
//                有留言
                data.put("user_note", memoEdit.getText().toString().trim());
                if (!isUpdate) {
                    String sign = NetUtil.getRequestSign(data);

                    ApiClient.getInstance().createOrderWithNote(sign,
                            data.get("requestTime"),
                            "" + shop.getId(), "" + goodsNum,
                            data.get("rec_uname"),
                            data.get("rec_phone"),
                            data.get("rec_address"),
                            data.get("user_note"))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(result -> handleNetEaseResult(result))
                            .subscribe(o -> {
                            }, throwable -> throwable.printStackTrace());
                } else {
                    data.put("orderId", "" + orderId);
//                修改订单
                    String sign = NetUtil.getRequestSign(data);
                    Log.i("XHXDEBUG", "XHXDEBUG:"+ GsonUtils.beanToJSONString(data));
                    ApiClient.getInstance().createOrderWithNoteAndId(sign, data.get("requestTime"), "" + shop.getId(), "" + goodsNum,
                            data.get("rec_uname"),
                            data.get("rec_phone"),
                            data.get("rec_address"),
                            data.get("user_note"),
                            "" + orderId)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(result -> handleUpdateVideoResult(result))
                            .subscribe(o -> {
                            }, throwable -> throwable.printStackTrace());
                }
            } else if (!isUpdate) {
//                直接生成订单
                String sign = NetUtil.getRequestSign(data);

                // No note and no edit: a plain create that carries only the recipient fields.
                ApiClient.getInstance().createOrder(sign,
                        data.get("requestTime"),
                        "" + shop.getId(), "" + goodsNum,
                        data.get("rec_uname"),
                        data.get("rec_phone"),
                        data.get("rec_address"))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(result -> handleOrderResult(result))
                        .subscribe(o -> {
                        }, throwable -> throwable.printStackTrace());
            } else {
                // Edit without a note; handleLoggedOrderResult also receives the sign so it can
                // log it next to the response.
                data.put("orderId", "" + orderId);
//                修改订单
                String sign = NetUtil.getRequestSign(data);
                Log.i("XHXDEBUG", "XHXDEBUG接口：" + sign + ";;" + GsonUtils.beanToJSONString(data));
                ApiClient.getInstance().createOrderWithOrderId(sign, data.get("requestTime"), "" + shop.getId(), "" + goodsNum,
                        data.get("rec_uname"),
                        data.get("rec_phone"),
                        data.get("rec_address"),
                        "" + orderId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(result -> handleLoggedOrderResult(sign, result))
                        .subscribe(o -> {
                        }, throwable -> throwable.printStackTrace());
            }
        } else if (serviceType == TYPE_RECHARGE_5) {
            // Same validation and account_sel mapping as type 3, written as two separate checks;
            // only the result handlers differ.
            if (TextUtils.isEmpty(videoIdEdit.getText().toString().trim())) {
                ToastUtils.show("请先输入账号信息");
                return;
            }

            HashMap<String, String> data = new HashMap<>();

            data.put("requestTime", String.valueOf(System.currentTimeMillis()));
            data.put("goodsid", "" + shop.getId());
            data.put("goods_num", "" + goodsNum);

            // As for type 3, the selector choice is required only when mtype is 1; otherwise
            // account_sel is "3".
            if (shop.getMtype() == 1 && showVideoTypeText.getText().toString().equals("请选择QQ或者微信")) {
                ToastUtils.show("请选择QQ或者微信");
                return;
            }
            // Worked cases: mtype 2 gives "3"; mtype 1 with the type 0 label gives "1"; mtype 1
            // with the other label gives "2".
            if (shop.getMtype() != 1) {
                data.put("account_sel", "3");
            } else if (showVideoTypeText.getText().toString().equals("QQ")) {
                data.put("account_sel", "1");
            } else {
                data.put("account_sel", "2");
            }
            data.put("account", videoIdEdit.getText().toString());

            if (!isUpdate) {
                String sign = NetUtil.getRequestSign(data);

                ApiClient.getInstance().createAccountOrder(sign,
                        data.get("requestTime"),
                        "" + shop.getId(), "" + goodsNum,
                        data.get("account_sel"),
                        data.get("account"))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(result -> handleVideoResult(result))
                        .subscribe(o -> {
                        }, throwable -> throwable.printStackTrace());
            } else {
                data.put("orderId", "" + orderId);
//                修改订单
                String sign = NetUtil.getRequestSign(data);
                ApiClient.getInstance().createOrderAccount(sign, data.get("requestTime"), "" + shop.getId(), "" + goodsNum,
                        data.get("account_sel"),
                        data.get("account"),
                        "" + orderId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(result -> handleRechargeResult(result))
                        .subscribe(o -> {
                        }, throwable -> throwable.printStackTrace());
            }
        } else if (serviceType == TYPE_RECHARGE_6) {
            // Type 6 repeats the type 5 flow, using handleMobileUpdateResult for new orders and
            // handleBuyResult for edits.
            if (TextUtils.isEmpty(videoIdEdit.getText().toString().trim())) {
                ToastUtils.show("请先输入账号信息");
                return;
            }

            HashMap<String, String> data = new HashMap<>();

            data.put("requestTime", String.valueOf(System.currentTimeMillis()));
            data.put("goodsid", "" + shop.getId());
            data.put("goods_num", "" + goodsNum);

            if (shop.getMtype() == 1 && showVideoTypeText.getText().toString().equals("请选择QQ或者微信")) {
                ToastUtils.show("请选择QQ或者微信");
                return;
            }
            if (shop.getMtype() != 1) {
                data.put("account_sel", "3");
            } else if (showVideoTypeText.getText().toString().equals("QQ")) {
                data.put("account_sel", "1");
            } else {
                data.put("account_sel", "2");
            }
            data.put("account", videoIdEdit.getText().toString());

            if (!isUpdate) {
                String sign = NetUtil.getRequestSign(data);

                ApiClient.getInstance().createAccountOrder(sign,
                        data.get("requestTime"),
                        "" + shop.getId(), "" + goodsNum,
                        data.get("account_sel"),
                        data.get("account"))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(result -> handleMobileUpdateResult(result))
                        .subscribe(o -> {
                        }, throwable -> throwable.printStackTrace());
            } else {
                data.put("orderId", "" + orderId);
//                修改订单
                String sign = NetUtil.getRequestSign(data);
                ApiClient.getInstance().createOrderAccount(sign, data.get("requestTime"), "" + shop.getId(), "" + goodsNum,
                        data.get("account_sel"),
                        data.get("account"),
                        "" + orderId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(result -> handleBuyResult(result))
                        .subscribe(o -> {
                        }, throwable -> throwable.printStackTrace());
            }
        } else {
            // Any other type has no form, so only requestTime, goodsid and goods_num are signed,
            // plus orderId in edit mode.
            HashMap<String, String> data = new HashMap<>();

            data.put("requestTime", String.valueOf(System.currentTimeMillis()));
            data.put("goodsid", "" + shop.getId());
            data.put("goods_num", "" + goodsNum);


            if (!isUpdate) {
//                直接生成订单
                String sign = NetUtil.getRequestSign(data);

                // handleLoggedResult receives the sign only to log it beside a successful
                // response.
                ApiClient.getInstance().createOrderSimple(sign,
                        data.get("requestTime"),
                        "" + shop.getId(), "" + goodsNum)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(result -> handleLoggedResult(sign, result))
                        .subscribe(o -> {
                        }, throwable -> throwable.printStackTrace());
            } else {
                data.put("orderId", "" + orderId);
//                修改订单
                String sign = NetUtil.getRequestSign(data);
                Log.i("XHXDEBUG", "XHXDEBUG接口：" + sign + ";;" + GsonUtils.beanToJSONString(data));
                ApiClient.getInstance().updateOrder(sign, data.get("requestTime"), "" + shop.getId(), "" + goodsNum, "" + orderId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(result -> handleLoggedUpdateResult(sign, result))
                        .subscribe(o -> {
                        }, throwable -> throwable.printStackTrace());
            }
        }
    }

    /**
     * Each result handler opens the success page when isSuccessful() is true and returns the
     * result unchanged, so the map stage still emits it. The handlers differ only in their logging
     * and in which submit path uses them; this one serves the type 6 edit path.
     */
    private Object handleBuyResult(Result<OrderBean> result) {
        if (result.isSuccessful()) {
            openSuccessPage(result.data);
        }

        return result;
    }

    /**
     * Serves the type 5 new-order path; it logs the whole response as JSON before checking it, so
     * unsuccessful responses are logged too.
     */
    private Object handleVideoResult(Result<OrderBean> result) {
        Log.i("XHXDEBUG", "XHXDEBUGhuidiao:" + GsonUtils.beanToJSONString(result));
        if (result.isSuccessful()) {
            openSuccessPage(result.data);
        }
        return result;
    }

    /**
     * Serves the delivery create path without a note.
     */
    private Object handleOrderResult(Result<OrderBean> result) {
        if (result.isSuccessful()) {
            openSuccessPage(result.data);
        }

        return result;
    }

    /**
     * Passes the returned OrderBean to ChangeSuccessActivity as the bean extra and then finishes,
     * so Back from the success page does not return to this form.
     */
    private void openSuccessPage(OrderBean data) {
        Intent intent = new Intent(this, ChangeSuccessActivity.class);
        intent.putExtra("bean", data);
        startActivity(intent);

        finish();
    }

    /**
     * Serves the form-less create path and logs only on success, pairing the request sign with the
     * response.
     */
    private Object handleLoggedResult(String sign, Result<OrderBean> result) {
        if (result.isSuccessful()) {
            Log.i("XHXDEBUG", "XHXDEBUG接口：" + sign + ";;" + GsonUtils.beanToJSONString(result));
            openSuccessPage(result.data);
        }
        return result;
    }

    /**
     * Serves the delivery edit path with a note.
     */
    private Object handleUpdateVideoResult(Result<OrderBean> result) {
        if (result.isSuccessful()) {
            openSuccessPage(result.data);
        }

        return result;
    }

    /**
     * Serves the type 5 edit path.
     */
    private Object handleRechargeResult(Result<OrderBean> result) {
        if (result.isSuccessful()) {
            openSuccessPage(result.data);
        }

        return result;
    }

    /**
     * Serves the type 3 new-order path.
     */
    private Object handleRechargeUpdateResult(Result<OrderBean> result) {
        if (result.isSuccessful()) {
            openSuccessPage(result.data);
        }

        return result;
    }

    /**
     * Serves the type 3 edit path.
     */
    private Object handleMobileResult(Result<OrderBean> result) {
        if (result.isSuccessful()) {
            openSuccessPage(result.data);
        }

        return result;
    }

    /**
     * Serves the type 6 new-order path.
     */
    private Object handleMobileUpdateResult(Result<OrderBean> result) {
        if (result.isSuccessful()) {
            openSuccessPage(result.data);
        }

        return result;
    }

    /**
     * Serves the form-less edit path, logging the sign with a successful response.
     */
    private Object handleLoggedUpdateResult(String sign, Result<OrderBean> result) {
        if (result.isSuccessful()) {
            Log.i("XHXDEBUG", "XHXDEBUG接口：" + sign + ";;" + GsonUtils.beanToJSONString(result));
            openSuccessPage(result.data);
        }

        return result;
    }

    /**
     * Serves the delivery edit path without a note, logging the sign with a successful response.
     */
    private Object handleLoggedOrderResult(String sign, Result<OrderBean> result) {
        if (result.isSuccessful()) {
            Log.i("XHXDEBUG", "XHXDEBUG接口：" + sign + ";;" + GsonUtils.beanToJSONString(result));
            openSuccessPage(result.data);
        }

        return result;
    }

    /**
     * Serves the delivery create path with a note.
     */
    private Object handleNetEaseResult(Result<OrderBean> result) {
        if (result.isSuccessful()) {
            openSuccessPage(result.data);
        }

        return result;
    }
}
