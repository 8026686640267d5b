/*
 * Lists four recording quality presets and stores the one the user picks in AppPrefs, as a video
 * quality code plus a JSON copy of the preset. init builds the list and adapter, and a click on a
 * row goes through onQualityItemClick. That method checks login, network, member status and a
 * one-time flag before calling selectQuality or opening the interests dialog. The fourth row is
 * edited in RecordingQualityDialog, whose onConfirmed and onReset callbacks come back here, while
 * the RecordVipActivity path returns through onActivityResult. currentQuality and selectedIndex
 * are shared state kept in step by selectQuality and initQualityList, and an RxBus subscription
 * triggers refreshes until onDestroy.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.RecordingQualityBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.TaskCenterBannerBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.InterestsDialog;
import com.galsavan.superrecord.dialog.RecordingQualityDialog;
import com.galsavan.superrecord.dialog.VolumeSelectDialog;
import com.galsavan.superrecord.pay.wechat.ActivityPayController;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.adapter.BannerImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class ScreenRecordingQualityActivity extends BaseActivity implements RecordingQualityDialog.RecordingQualityListener, VolumeSelectDialog.OnVolumeSelectListener {
    public static String DEBUG_TAG = "XHXDEBUG";

    public static final int REQUEST_RECORDING_QUALITY = 0x110;
    public static final int RESULT_RECORDING_QUALITY = 0x111;
    private MemberStatus memberStatus;
    private RecyclerView recyclerView;
    private List<RecordingQualityBean> qualityList = new ArrayList<>();
    ScreenRecordingQualityListAdapter qualityAdapter;
    int selectedIndex;
    private InterestsDialog interestsDialog;
    private ImageView backImage;
    private RxPermissions rxPermissions;
    private Subscription subscription;
    private boolean isLoading = false;


    @Override
    public int getLayout() {
        return R.layout.activity_screen_recording_quality;
    }

    @Override
    public void init() {
        setWhiteStatus();
        rxPermissions = new RxPermissions(this);
        backImage = findViewById(R.id.back_img);
        recyclerView = findViewById(R.id.rv_game);
        // Defaults to position 2, the QUALITY_NORMAL_BEAN entry in the order built by
        // initQualityList; the value must be 0 to 3 because initQualityList reads
        // qualityList.get(selectedIndex).
        selectedIndex = getIntent().getIntExtra("index", 2);
        setupRecyclerView();
        // Listens for Integer events on the shared bus for as long as this activity lives;
        // onRxBusEvent decides which values trigger a refresh, and onDestroy ends the
        // subscription.
        subscription = RxBus.getInstance().toObservable(Integer.class)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe((integer -> onRxBusEvent(integer)));

        backImage.setOnClickListener(view -> onBackClick(view));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so results from other requests or with other result codes are
        // ignored; the bean comes back under the same gameBean key used when RecordVipActivity was
        // started.
        if (resultCode == RESULT_RECORDING_QUALITY && requestCode == REQUEST_RECORDING_QUALITY) {
            RecordingQualityBean bean = (RecordingQualityBean) data.getSerializableExtra("gameBean");
            selectQuality(bean);
            // selectQuality writes code 1, 2 or 3 from getMalv_number, so for the fourth slot
            // (index 3) the code 4 and the bean's own JSON must be written afterwards to overwrite
            // it.
            if (currentQuality.getIndex() == 3) {
                AppPrefs.setVideoQuality(this, 4);
                AppPrefs.setQualityList(this, GsonUtils.beanToJSONString(currentQuality));
            }

        }
    }


    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops bus events from reaching this destroyed activity and its adapter.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void onRxBusEvent(Integer event) {
        switch (event) {
            // Reloads member status and then rebuilds the whole list through
            // updateSecondMemberStatus.
            case 10097:
                loadMemberStatusSecond();
                break;
            case 1656:
                // Only redraws rows, which makes the adapter re-read member status and the
                // one-time flag for each row's badge.
                if (qualityAdapter != null) {
                    qualityAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    private void setupRecyclerView() {
        initQualityList();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        qualityAdapter = new ScreenRecordingQualityListAdapter(R.layout.item_list_quality, qualityList);
        recyclerView.setAdapter(qualityAdapter);
        qualityAdapter.setOnItemClickListener((adapter, view, position) -> onQualityItemClick(adapter, view, position));
    }

    private void onQualityItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows 0, 1 and 3 require login; row 2, the QUALITY_NORMAL_BEAN entry, can be chosen while
        // logged out.
        if (position == 0 || position == 1 || position == 3) {
            if (!AppPrefs.isLoggedIn(ScreenRecordingQualityActivity.this)) {
                toLoginByType(ScreenRecordingQualityActivity.this);
                return;
            }
        }
        // The fourth row is configured in a dialog instead of being selected here; its choice
        // arrives later via onConfirmed or onReset.
        if (position == 3) {
            RecordingQualityDialog recordingQualityDialog = new RecordingQualityDialog(ScreenRecordingQualityActivity.this, qualityList.get(
                    position));
            recordingQualityDialog.setListener(ScreenRecordingQualityActivity.this);
            recordingQualityDialog.show();
        } else {
            if (!DeviceUtils.isNetworkAvailable(ScreenRecordingQualityActivity.this)) {
                BlackToastStyle blackToastStyle = new BlackToastStyle();
                ToastUtils.setStyle(blackToastStyle);
                ToastUtils.show("当前网络不可用，请检查您的网络连接");
                return;
            }
            RecordingQualityBean item = qualityList.get(position);
            // An item whose getIndex is 2 is selected without further checks; others are selected
            // only for member status 1 or 5 or when the one-time quality flag is set, and
            // otherwise the interests dialog opens.
            if (item.getIndex() == 2) {
                selectQuality(item);
            } else {
                MemberStatus memberStatus = AppPrefs.getMemberStatus(ScreenRecordingQualityActivity.this);
                if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
                    selectQuality(item);
                } else {
                    if (AppPrefs.getOnceQuality(ScreenRecordingQualityActivity.this)) {
                        selectQuality(item);
                    } else {
                        showInterestsDialog(item);
                    }
                }
            }
        }
    }

    BannerImageAdapter bannerAdapter;
    private ActivityPayController payController;
    List<TaskCenterBannerBean> bannerList = new ArrayList<>();
    boolean isFirst = true;
    private RecordingQualityBean currentQuality;

    private void showInterestsDialog(RecordingQualityBean bean) {
        final RecordingQualityBean currentRecordBean = bean;
        // Stored so that onActivityResult and refreshSelection can act on this bean even though it
        // is not yet checked in the list.
        this.currentQuality = bean;
        interestsDialog = new InterestsDialog(this, bean.getMalv_number());
        interestsDialog.setWatchVideoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClick(currentRecordBean);
            }
        });
        interestsDialog.setGoToVipListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int recordBean = currentRecordBean.getMalv_number();
                // Only getMalv_number values 480, 720 and 1080 lead to RecordVipActivity; for any
                // other value the button does nothing and the dialog stays open.
                if (recordBean == 480 || recordBean == 720 || recordBean == 1080) {
                    if (!DeviceUtils.isNetworkAvailable(ScreenRecordingQualityActivity.this)) {
                        BlackToastStyle blackToastStyle = new BlackToastStyle();
                        ToastUtils.setStyle(blackToastStyle);
                        ToastUtils.show("当前网络不可用，请检查您的网络连接");
                        return;
                    }
                    Intent intent = new Intent(ScreenRecordingQualityActivity.this, RecordVipActivity.class);
                    intent.putExtra("type", 1928);
                    intent.putExtra("gameBean", currentRecordBean);
                    // The result returns through onActivityResult with REQUEST_RECORDING_QUALITY,
                    // which then selects the bean passed in here.
                    startActivityForResult(intent, REQUEST_RECORDING_QUALITY);
                    interestsDialog.dismiss();
                }
            }
        });
        interestsDialog.show();
    }

    private void onRetryClick(RecordingQualityBean item) {
        if (!DeviceUtils.isNetworkAvailable(ScreenRecordingQualityActivity.this)) {
            BlackToastStyle blackToastStyle = new BlackToastStyle();
            ToastUtils.setStyle(blackToastStyle);
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        // Only the network check and the clearing of isLoading happen here; no quality is
        // selected.
        if (isLoading) {
            try {
                isLoading = false;
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onVolumeSelected(int index) {
    }

    private void selectQuality(RecordingQualityBean gameBean) {
        gameBean.setCheck(true);
        currentQuality = gameBean;
        // Rows are matched by getIndex rather than by object, so a bean deserialized from an
        // Intent still checks the list entry with the same index and records its position in
        // selectedIndex.
        for (int i = 0; i < qualityList.size(); i++) {
            if (gameBean.getIndex() == qualityList.get(i).getIndex()) {
                qualityList.get(i).setCheck(true);
                selectedIndex = i;
            } else {
                qualityList.get(i).setCheck(false);
            }
        }
        qualityAdapter.notifyDataSetChanged();
        // The stored code follows getMalv_number alone: 480 gives 1 with QUALITY_NORMAL_BEAN, 720
        // gives 2 with QUALITY_BETTRR_BEAN, and any other value, including a DIY one, gives 3 with
        // QUALITY_SUPER_BEAN. Callers that select the fourth row overwrite this with code 4
        // afterwards.
        if (gameBean.getMalv_number() == 480) {
            AppPrefs.setVideoQuality(this, 1);
            AppPrefs.setQualityList(this, GsonUtils.beanToJSONString(Constants.QUALITY_NORMAL_BEAN));
        } else if (gameBean.getMalv_number() == 720) {
            AppPrefs.setVideoQuality(this, 2);
            AppPrefs.setQualityList(this, GsonUtils.beanToJSONString(Constants.QUALITY_BETTRR_BEAN));
        } else {
            AppPrefs.setVideoQuality(this, 3);
            AppPrefs.setQualityList(this, GsonUtils.beanToJSONString(Constants.QUALITY_SUPER_BEAN));
        }
    }

    /*****************会员等级和权益******************/
    private void loadMemberStatusFirst() {
        HashMap<String, String> map = new HashMap<>();
        // The request is signed over a map holding only the current time in milliseconds, and the
        // same timestamp is sent alongside the signature.
        String requestTime = String.valueOf(System.currentTimeMillis());
        map.put("requestTime", requestTime);
        String sign = NetUtil.getRequestSign(map);
        ApiClient.getInstance().getMemberStatus(sign, requestTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new ScreenRecordingFirstResultFunc(this))
                .subscribe(result -> {}, throwable -> onFirstStatusError(throwable));
    }

    public Object onFirstMemberStatus(Result result) {
        updateFirstMemberStatus(result);
        return result;
    }

    private Object updateFirstMemberStatus(Result result) {
        // An unsuccessful response clears the stored status, so the rows treat the user as having
        // no member status until a later load succeeds.
        if (result.isSuccessful()) {
            AppPrefs.setMemberStatus(this, (MemberStatus) result.data);
        } else {
            AppPrefs.setMemberStatus(this, null);
        }
        // Checked because the adapter is created in setupRecyclerView; a redraw makes each row
        // re-read member status for its badge.
        if (qualityAdapter != null) {
            qualityAdapter.notifyDataSetChanged();
        }
        return result;
    }

    private void onFirstStatusError(Throwable throwable) {
        // A request error also clears the stored status, with the same effect as an unsuccessful
        // response.
        AppPrefs.setMemberStatus(this, null);
        throwable.getStackTrace();
    }

    private void loadMemberStatusSecond() {
        HashMap<String, String> map = new HashMap<>();
        String requestTime = String.valueOf(System.currentTimeMillis());
        map.put("requestTime", requestTime);
        String sign = NetUtil.getRequestSign(map);
        ApiClient.getInstance().getMemberStatus(sign, requestTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new ScreenRecordingSecondResultFunc(this))
                .subscribe(result -> {}, throwable -> onSecondStatusError(throwable));
    }

    public Object onSecondMemberStatus(Result result) {
        updateSecondMemberStatus(result);
        return result;
    }

    private Object updateSecondMemberStatus(Result result) {
        if (result.isSuccessful()) {
            AppPrefs.setMemberStatus(this, (MemberStatus) result.data);
        } else {
            AppPrefs.setMemberStatus(this, null);
        }
        // Unlike the first variant, this rebuilds the list and creates a new adapter, so every
        // row's check flag is reset from selectedIndex.
        setupRecyclerView();
        qualityAdapter.notifyDataSetChanged();
        return result;
    }

    private void onSecondStatusError(Throwable throwable) {
        AppPrefs.setMemberStatus(this, null);
        throwable.getStackTrace();
    }


    private void initQualityList() {
        // The four entries are the shared Constants beans in a fixed order: QUALITY_SUPER_BEAN,
        // QUALITY_BETTRR_BEAN, QUALITY_NORMAL_BEAN, QUALITY_DIY_BEAN. Their check flags are set on
        // those shared objects themselves.
        qualityList.clear();
        qualityList.add(Constants.QUALITY_SUPER_BEAN);
        qualityList.add(Constants.QUALITY_BETTRR_BEAN);
        qualityList.add(Constants.QUALITY_NORMAL_BEAN);
        qualityList.add(Constants.QUALITY_DIY_BEAN);
        for (int i = 0; i < qualityList.size(); i++) {
            // Exactly one row ends up checked; for example, selectedIndex 2 checks
            // QUALITY_NORMAL_BEAN and makes it currentQuality.
            qualityList.get(i).setCheck(selectedIndex == i ? true : false);
        }
        currentQuality = qualityList.get(selectedIndex);
    }

    @Override
    public void onReset() {
        refreshSelection();
    }

    private void refreshSelection() {
        MemberStatus memberStatus = AppPrefs.getMemberStatus(ScreenRecordingQualityActivity.this);
        // With member status 1 or 5, the current choice is selected and stored again, with code 4
        // when it is the fourth row. Otherwise the selection falls back to position 2 and the list
        // is rebuilt.
        if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
            selectQuality(currentQuality);
            if (currentQuality.getIndex() == 3) {
                AppPrefs.setVideoQuality(this, 4);
                AppPrefs.setQualityList(this, GsonUtils.beanToJSONString(currentQuality));
            }
        } else {
            selectedIndex = 2;
            initQualityList();
            qualityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfirmed(RecordingQualityBean nowCheckBean) {
        // The confirmed bean replaces the fourth row before any gating, so the row shows the new
        // settings even if the interests dialog is then shown instead of selecting it.
        qualityList.set(3, nowCheckBean);
        qualityAdapter.notifyDataSetChanged();
        // Beans flagged by isType go through the same member status, one-time flag and interests
        // dialog gate as rows 0 and 1; others are selected straight away and stored with code 4.
        if (nowCheckBean.isType()) {
            MemberStatus memberStatus = AppPrefs.getMemberStatus(ScreenRecordingQualityActivity.this);
            if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
                selectQuality(nowCheckBean);
                AppPrefs.setVideoQuality(this, 4);
                AppPrefs.setQualityList(this, GsonUtils.beanToJSONString(nowCheckBean));

            } else {
                if (AppPrefs.getOnceQuality(ScreenRecordingQualityActivity.this)) {
                    selectQuality(nowCheckBean);
                    AppPrefs.setVideoQuality(this, 4);
                    AppPrefs.setQualityList(this, GsonUtils.beanToJSONString(nowCheckBean));
                } else {
                    showInterestsDialog(nowCheckBean);
                }
            }
        } else {
            selectQuality(nowCheckBean);
            AppPrefs.setVideoQuality(this, 4);
            AppPrefs.setQualityList(this, GsonUtils.beanToJSONString(nowCheckBean));
        }
    }


    /**
     * Renders each row from a RecordingQualityBean and sets its badge and colors from the bean's
     * flags and the stored member status.
     */
    public class ScreenRecordingQualityListAdapter extends BaseQuickAdapter<RecordingQualityBean, BaseViewHolder> {

        public ScreenRecordingQualityListAdapter(int layoutResId, @Nullable List<RecordingQualityBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecordingQualityBean item) {
            helper.setText(R.id.tv_title, item.getTitleDes());
            // The second line joins getMalv, getFps and getBps with four spaces between each.
            helper.setText(R.id.tv_title1, item.getMalv() + "    " + item.getFps() + "    " + item.getBps());
            if (item.getTitle1().equals("DIY")) {
                helper.setText(R.id.tv_title1, item.getMalv() + "    " + item.getFps() + "    " + item.getBps());
            }
            Glide.with(helper.itemView.getContext())
                    .load(item.getIcon())
                    .into((ImageView) helper.getView(R.id.iv_game_icon));
            // The ad_iv badge is shown for isType beans, then hidden again further down when the
            // row is checked, when member status is 1 or 5, or when the one-time quality flag is
            // set; the later calls win because they run last.
            if (item.isType()) {
                helper.getView(R.id.ad_iv).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.ad_iv).setVisibility(View.GONE);
            }
            RelativeLayout relativeLayout = helper.getView(R.id.big_bg);
            ImageView showImageView = (ImageView) helper.getView(R.id.show_select_iv);
            TextView titleTitle = helper.getView(R.id.tv_title);
            TextView titleDes = helper.getView(R.id.tv_title1);
            if (item.isCheck()) {
                relativeLayout.setBackgroundResource(R.drawable.quality_item_bg);
                showImageView.setVisibility(View.VISIBLE);
                helper.getView(R.id.ad_iv).setVisibility(View.GONE);
                titleTitle.setTextColor(getResources().getColor(R.color.color_3F5DF1));
                titleDes.setTextColor(getResources().getColor(R.color.color_98AAFF));
            } else {
                relativeLayout.setBackgroundResource(R.drawable.quality_item_bg_false);
                showImageView.setVisibility(View.GONE);
                titleTitle.setTextColor(getResources().getColor(R.color.color_333333));
                titleDes.setTextColor(getResources().getColor(R.color.color_999999));
            }
            MemberStatus memberStatus = AppPrefs.getMemberStatus(ScreenRecordingQualityActivity.this);
            if (memberStatus != null && (memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
                helper.getView(R.id.ad_iv).setVisibility(View.GONE);

            } else {
                if (AppPrefs.getOnceQuality(ScreenRecordingQualityActivity.this)) {
                    helper.getView(R.id.ad_iv).setVisibility(View.GONE);
                }
            }
        }
    }
}
