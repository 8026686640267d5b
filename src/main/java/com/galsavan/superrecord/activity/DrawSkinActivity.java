/*
 * Lets the user order a game skin for a shop item: it reads the item, the quantity and an optional
 * existing order id from the launching intent, loads two skin lists from the server, and on submit
 * sends a signed order request. init binds the views and starts both skin-list requests. Tab
 * clicks switch which list feeds the skin spinner, and submit reads the account type, the account
 * text and the selected skin to build the request. The isupdate extra decides between creating a
 * new order and posting against an existing one. Each response passes through an Rx map step on
 * the main thread, and the order result handlers open ChangeSuccessActivity on success.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.OrderBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.ShopBean;
import com.galsavan.superrecord.bean.SkinBean;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.view.spinner.NiceSpinner;
import com.galsavan.superrecord.view.spinner.SpinnerTextFormatter;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds the two skin lists, the tab selection and the intent-derived order parameters that the
 * click handler, the submit path and the response handlers share.
 */
public class DrawSkinActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImg;
    private NiceSpinner accountSpinner;
    private NiceSpinner skinSpinner;
    private TextView cfTab;
    private TextView wzTab;
    private TextView commitButton;
    private EditText videoIdInput;

    /**
     * Starts empty and is replaced wholesale by a successful type 1 skin-list response; while it
     * is empty, submit with the WZ tab selected stops with the choose-skin toast.
     */
    private List<SkinBean> wzSkins = new ArrayList<>();
    /**
     * Replaced by a successful type 2 skin-list response, which also makes it the spinner's
     * initial data; while it is empty, submit with the CF tab selected stops with the choose-skin
     * toast.
     */
    private List<SkinBean> cfSkins = new ArrayList<>();

    /**
     * Item being ordered, taken from the bean extra; its id goes into goodsid and its type sets
     * gameType, so the intent must carry it.
     */
    ShopBean shopBean;
    /**
     * Quantity from the num extra, or 1 when that extra is absent.
     */
    int goodsNum;
    /**
     * True when the isupdate extra is set; submit then calls createOrderSkin with orderId instead
     * of createOrderWithSkin.
     */
    boolean isUpdate = false;
    /**
     * Overwritten in initView by the shop item's type. submitOrder acts only when it equals
     * GAME_TYPE_CF or GAME_TYPE_WZ, so for any other type, such as the initial 2, tapping commit
     * does nothing.
     */
    int gameType = 2;
    /**
     * Sent with both skin-list requests: 1 for CF items, 2 for WZ items, and left at 1 for any
     * other type.
     */
    private int genre = 1;

    /**
     * Existing order id from the oeid extra, read only in update mode; it is 0 if that extra is
     * missing.
     */
    int orderId;

    /**
     * ShopBean type values that pick the submit branch and the genre.
     */
    public static final int GAME_TYPE_CF =5;//cf
    public static final int GAME_TYPE_WZ =6;
    /**
     * Sets a transparent status bar with light icons, then binds views before initSpinners runs,
     * because that method uses the spinner fields and genre that initView assigns.
     */
    @Override
    public void init() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false).init();
        initView();
        initSpinners();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_draw_skin;
    }

    /**
     * Dispatches the four click targets registered in initView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.commit_order:
                // Checks connectivity before building the request, so no signed call is started
                // offline.
                if(!DeviceUtils.isNetworkAvailable(this)){
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");
                }else{
                    submitOrder();
                }
                break;
            // Selecting a tab disables it so a repeat click is ignored, and enables the other tab;
            // the spinner is repointed at the CF list object as it stands at this moment.
            case R.id.game_cf:
                cfTab.setSelected(true);
                wzTab.setSelected(false);
                cfTab.setEnabled(false);
                wzTab.setEnabled(true);
                skinSpinner.attachDataSource(cfSkins);
                break;
                // Mirrors the CF case for the WZ tab and points the spinner at wzSkins.
                case R.id.game_wz:
                cfTab.setSelected(false);
                wzTab.setSelected(true);
                cfTab.setEnabled(true);
                wzTab.setEnabled(false);
                skinSpinner.attachDataSource(wzSkins);
                break;
                default:break;
        }
    }

    /**
     * Validates the input, builds a parameter map, signs it and sends the order. The map is the
     * single source for the signed values, so the same requestTime, account_sel, account and
     * skin_id go into both the signature and the call.
     */
    private void submitOrder() {
        // account_sel: 1 = QQ, 2 = WeChat
        if(gameType == GAME_TYPE_CF){//cf
            // The check trims the text, so input of only spaces is rejected here even though the
            // text watcher has already lit the commit button for it.
            if (TextUtils.isEmpty(videoIdInput.getText().toString().trim())) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("请先输入账号信息");
                return;
            }
            HashMap<String,String> orderMap = new HashMap<String,String>();
            // The millisecond timestamp is stored as a string and read back from the map for the
            // API call, so the signed value and the sent value match.
            orderMap.put("requestTime",String.valueOf(System.currentTimeMillis()));
            orderMap.put("goodsid",shopBean.getId()+"");
            orderMap.put("goods_num",goodsNum+"");
            // The account spinner holds QQ and 微信, so any choice other than QQ maps to 2.
            if(accountSpinner.getSelectedItem().equals("QQ")){
                orderMap.put("account_sel","1");
            }else{
                orderMap.put("account_sel","2") ;
            }
            // Exactly one tab is always selected, because cfTab starts selected and each tab click
            // flips both. Without that, skin_id would be absent and Integer.parseInt below would
            // throw. The selected tab's list is empty while its request is pending or after it
            // failed.
            if ((wzTab.isSelected() ? wzSkins : cfSkins).isEmpty()) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("请选择皮肤");
                return;
            }
            // The spinner's selected index is used as an index into the selected tab's list, which
            // assumes the spinner is showing that list. The chosen skin is logged before its id is
            // stored.
            if(wzTab.isSelected()){
                Log.e("-main-",wzSkins.get(skinSpinner.getSelectedIndex()).toString());
                orderMap.put("skin_id", String.valueOf(wzSkins.get(skinSpinner.getSelectedIndex()).getId()));
            }
            if(cfTab.isSelected()){
                Log.e("-main-",cfSkins.get(skinSpinner.getSelectedIndex()).toString());
                orderMap.put("skin_id", String.valueOf(cfSkins.get(skinSpinner.getSelectedIndex()).getId()));
            }
            orderMap.put("account", videoIdInput.getText().toString());
            // New order: the map has no orderId, so the signature covers only the fields above.
            if (!isUpdate) {
                String sign = NetUtil.getRequestSign(orderMap);
                ApiClient.getInstance()
                        .createOrderWithSkin(sign, orderMap.get("requestTime"),
                                shopBean.getId()+"",
                                goodsNum+"",
                                orderMap.get("account_sel"),
                                orderMap.get("account"),
                                Integer.parseInt(orderMap.get("skin_id")))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new DrawSkinUpdateCallback(this))
                        .subscribe(o5->{

                        },e2->e2.printStackTrace());
            } else {
                // orderId is added before signing, so the signature covers the order being changed
                // as well as the new fields.
                orderMap.put("orderId", orderId + "");
                String sign = NetUtil.getRequestSign(orderMap);
                ApiClient.getInstance()
                        .createOrderSkin(sign,
                                orderMap.get("requestTime"),
                                shopBean.getId()+"",
                                goodsNum+"",
                                orderMap.get("account_sel"),
                                orderMap.get("account"),
                                orderId+"",
                                Integer.parseInt(orderMap.get("skin_id")))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new DrawSkinSecondResultFunc(this))
                        .subscribe(o5->{

                        },e2->e2.printStackTrace());
            }
        }
        // WZ branch. Apart from its map functions it repeats the CF branch step for step,
        // including the tab-based skin lookup.
        if(gameType == GAME_TYPE_WZ){
            if (TextUtils.isEmpty(videoIdInput.getText().toString().trim())) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("请先输入账号信息");
                return;
            }
            HashMap<String,String> orderMap = new HashMap<String,String>();
            orderMap.put("requestTime",String.valueOf(System.currentTimeMillis()));
            orderMap.put("goodsid",shopBean.getId()+"");
            orderMap.put("goods_num",goodsNum+"");
            if(accountSpinner.getSelectedItem().equals("QQ")){
                orderMap.put("account_sel","1");
            }else{
                orderMap.put("account_sel","2") ;
            }
            if ((wzTab.isSelected() ? wzSkins : cfSkins).isEmpty()) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("请选择皮肤");
                return;
            }
            if(wzTab.isSelected()){
                Log.e("-main-",wzSkins.get(skinSpinner.getSelectedIndex()).toString());
                orderMap.put("skin_id", String.valueOf(wzSkins.get(skinSpinner.getSelectedIndex()).getId()));
            }
            if(cfTab.isSelected()){
                Log.e("-main-",cfSkins.get(skinSpinner.getSelectedIndex()).toString());
                orderMap.put("skin_id", String.valueOf(cfSkins.get(skinSpinner.getSelectedIndex()).getId()));
            }
            orderMap.put("account", videoIdInput.getText().toString());
            if (!isUpdate) {
                String sign = NetUtil.getRequestSign(orderMap);
                ApiClient.getInstance()
                        .createOrderWithSkin(sign, orderMap.get("requestTime"),
                                shopBean.getId()+"",
                                goodsNum+"",
                                orderMap.get("account_sel"),
                                orderMap.get("account"),
                                Integer.parseInt(orderMap.get("skin_id")))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new DrawSkinUpdateAltCallback(this))
                        .subscribe(o5->{

                        },e2->e2.printStackTrace());
            } else {
                orderMap.put("orderId", orderId + "");
                String sign = NetUtil.getRequestSign(orderMap);
                ApiClient.getInstance()
                        .createOrderSkin(sign,
                                orderMap.get("requestTime"),
                                shopBean.getId()+"",
                                goodsNum+"",
                                orderMap.get("account_sel"),
                                orderMap.get("account"),
                                orderId+"",
                                Integer.parseInt(orderMap.get("skin_id")))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new DrawSkinFirstResultFunc(this))
                        .subscribe(o5->{

                        },e2->e2.printStackTrace());
            }
        }
    }

    /**
     * Requests the skin list for one type; the same type is also handed to DrawSkinListCallback
     * together with this activity.
     */
    private void fetchSkins(int type, int genre) {
        HashMap<String,String> orderMap = new HashMap<String,String >();
        orderMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        orderMap.put("type", String.valueOf(type));
        orderMap.put("genre", String.valueOf(genre));
        // Signs requestTime, type and genre; the same timestamp string is read back from the map
        // for the call.
        String sign = NetUtil.getRequestSign(orderMap);
        ApiClient.getInstance().getSkinList(sign, orderMap.get("requestTime"), type, genre)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new DrawSkinListCallback(this, type))
                .subscribe(o3->{

                },e1->e1.printStackTrace());
    }

    /**
     * Fills the account choices and starts both skin fetches, which both use the genre chosen in
     * initView.
     */
    private void initSpinners() {
        LinkedList<String> accounts = new LinkedList<String>(Arrays.asList("QQ", "微信"));
        accountSpinner.attachDataSource(accounts);
        accountSpinner.setBackgroundColor(Color.TRANSPARENT);
        skinSpinner.setBackgroundColor(Color.TRANSPARENT);
        // In onSkinListResult, type 1 fills wzSkins and type 2 fills cfSkins; the two responses
        // may arrive in either order.
        fetchSkins(1, genre);
        fetchSkins(2, genre);
    }

    /**
     * Public entry points that forward a Result to the matching private handler; each handler
     * returns its argument.
     */
    public Object onCreateResponse(Result result) {
        return onCreateResult(result);
    }

    public Object onUpdateResponse(Result result) {
        return onUpdateResult(result);
    }

    public Object onCreateAltResponse(Result result) {
        return onCreateAltResult(result);
    }

    public Object onUpdateAltResponse(Result result) {
        return onUpdateAltResult(result);
    }

    /**
     * Forwards the Result together with the skin-list type, which is 1 or 2 as requested in
     * initSpinners.
     */
    public Object onSkinListResponse(int gameType, Result result) {
        return onSkinListResult(gameType, result);
    }

    /**
     * On success it casts the payload to OrderBean and opens the success page. The Result is
     * returned either way so it passes down the Rx chain, and the other three order handlers do
     * the same.
     */
    private Object onCreateResult(Result result) {
        if (result.isSuccessful()) {
            openSuccessPage((OrderBean) result.data);
        }
        return result;
    }

    private Object onUpdateResult(Result result) {
        if (result.isSuccessful()) {
            openSuccessPage((OrderBean) result.data);
        }
        return result;
    }

    private Object onCreateAltResult(Result result) {
        if (result.isSuccessful()) {
            openSuccessPage((OrderBean) result.data);
        }
        return result;
    }

    private Object onUpdateAltResult(Result result) {
        if (result.isSuccessful()) {
            openSuccessPage((OrderBean) result.data);
        }
        return result;
    }

    /**
     * The gameType parameter shadows the field: here it is the requested list type, not the shop
     * item's type.
     */
    private Object onSkinListResult(int gameType, Result result) {
        if (result.isSuccessful()) {
            // Type 2 is the CF list. It also installs the name formatter and becomes the spinner's
            // first data, which matches the CF tab being selected at start.
            if (gameType == 2) {
                cfSkins = (List<SkinBean>) result.data;
                // Shows each SkinBean by its name, both in the dropdown and as the selected text.
                SpinnerTextFormatter spinnerTextFormatter = new SpinnerTextFormatter<SkinBean>() {
                    @Override
                    public Spannable format(SkinBean item) {
                        return new SpannableString(item.getName());
                    }
                };
                skinSpinner.setSpinnerTextFormatter(spinnerTextFormatter);
                skinSpinner.setSelectedTextFormatter(spinnerTextFormatter);
                skinSpinner.attachDataSource(cfSkins);
            } else {
                // The type 1 list is only stored here; the spinner shows it once the WZ tab is
                // clicked.
                wzSkins = (List<SkinBean>) result.data;
            }
        } else {
            // On failure the Result's string form is shown, and the list for that type stays as it
            // was, which is empty at first.
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show(result.toString());
        }
        return result;
    }

    /**
     * Passes the order through the bean extra and then finishes, so going back from the success
     * page does not return to this form.
     */
    private void openSuccessPage(OrderBean bean) {
        Intent intent = new Intent(DrawSkinActivity.this, ChangeSuccessActivity.class);
        intent.putExtra("bean", bean);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the order parameters from the intent, binds the views and registers the listeners.
     */
    private void initView() {
        isUpdate = getIntent().getBooleanExtra("isupdate", false);
        if (isUpdate) {
            orderId = getIntent().getIntExtra("oeid", 0);
        }
        shopBean = (ShopBean) getIntent().getSerializableExtra("bean");
        goodsNum = getIntent().getIntExtra("num", 1);
        gameType = shopBean.getType();
        // For example, a ShopBean with type 6 sets genre to 2, so both skin-list requests carry
        // genre=2.
        if(gameType == GAME_TYPE_CF){//cf
            genre = 1;
        }
        if(gameType == GAME_TYPE_WZ){
            genre = 2;
        }
        backImg = findViewById(R.id.back_img);
        accountSpinner = findViewById(R.id.account_spinner);
        skinSpinner = findViewById(R.id.skin_spinner);
        cfTab = findViewById(R.id.game_cf);
        wzTab = findViewById(R.id.game_wz);
        commitButton = findViewById(R.id.commit_order);
        videoIdInput = findViewById(R.id.video_id_tv);
        backImg.setOnClickListener(this);
        wzTab.setOnClickListener(this);
        cfTab.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // CF starts selected, and the submit path relies on this to find a skin list. The CF tab
        // is not disabled here, so clicking it at start re-attaches cfSkins.
        cfTab.setSelected(true);
        videoIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The commit background follows whether the raw text is empty. It never blocks
                // taps, so submit still does its own validation.
                if (!TextUtils.isEmpty(s)) {
                    commitButton.setBackgroundResource(R.mipmap.ic_commit_select);
                } else {
                    commitButton.setBackgroundResource(R.mipmap.ic_commit_normal);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
