/*
 * Runs a task center screen with a header holding the gold balance, a banner, a seven-day check-in
 * strip and sign-in button, followed by grouped task lists that each hold their own nested task
 * list. init builds the header and loads the check-in list once, while onResume reloads gold,
 * banner and tasks each time the screen is shown. Every request signs a parameter map that
 * includes the current time, runs on the io scheduler, and is handled on the main thread inside
 * map, where the handler updates views and shared fields; errors only print a stack trace.
 * Check-in handlers share checkList and todayCheck, so the list must load before any check-in can
 * be submitted.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.CheckBean;
import com.galsavan.superrecord.bean.MissionBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.TaskBean;
import com.galsavan.superrecord.bean.TaskCenterBannerBean;
import com.galsavan.superrecord.bean.TurnplateBean;
import com.galsavan.superrecord.bean.UserLevelInfoBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.CheckDialog;
import com.galsavan.superrecord.dialog.CheckLostDialog;
import com.galsavan.superrecord.dialog.RewardDialog;
import com.galsavan.superrecord.dialog.TaskRewardDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.GlideUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.CircleImageView;
import com.galsavan.superrecord.view.MoveImage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MissionCenterActivity extends BaseActivity {

    private RelativeLayout topLayout;
    private TextView checkTips1Tv,checkTips2Tv;
    private ProgressBar progressBar;
    private ImageView backImage;
    private RecyclerView recyclerView;
    MissionCenterTopAdapter topAdapter;
    CheckAdapter checkAdapter;
    private MoveImage lotteryImage;
    RelativeLayout topRelativeLayout;
    /**
     * Starts as the list the top adapter was built with; handleMissionList later points it at the
     * server's list.
     */
    List<MissionBean> missionList = new ArrayList<>();
    /**
     * Replaced by the server's list in handleCheckListResult, and read by the tips, the full-week
     * test and the lost check-in dialog.
     */
    List<CheckBean> checkList = new ArrayList<>();
    /**
     * Entry whose today flag is 1, or null until the first successful list load; it keeps its old
     * value if a later list has no entry marked as today.
     */
    CheckBean todayCheck = null;
    /**
     * Value fed to the header progress bar, derived in updateCheckTips from the signed or last
     * missed day.
     */
    int currentCheckIndex = 0;
    CircleImageView bannerView;
    TextView goldTv;
    TextView checkTv;
    UserLevelInfoBean userLevelInfo;
    private boolean isLoading = false;
    @Override
    public int getLayout() {
        return R.layout.activity_mission_center;
    }

    @Override
    public void init() {
        // Applies the transparent status bar before views are looked up, so the header draws
        // behind it.
        setWhiteStatus();
        topLayout = findViewById(R.id.rl_top);
        lotteryImage = findViewById(R.id.to_choujiang_iv);
        backImage = findViewById(R.id.back_img);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        topAdapter = new MissionCenterTopAdapter(R.layout.item_list_missioncenter_top,missionList);
        recyclerView.setAdapter(topAdapter);
        // Inflated without a parent because it is attached below as the adapter's header view, so
        // it scrolls together with the task groups.
        View addView = LayoutInflater.from(this).inflate(R.layout.layout_mission_top,null);
        progressBar =  addView.findViewById(R.id.show_pb);
        ImageView backImage = findViewById(R.id.back_img);
        TextView jiluTv = findViewById(R.id.jilu_tv);
        topRelativeLayout = findViewById(R.id.top_ry);
        checkTv = addView.findViewById(R.id.check_tv);
        RelativeLayout topRy = addView.findViewById(R.id.top_1);
        ImageView coinImg = addView.findViewById(R.id.coin_iv);
        goldTv = addView.findViewById(R.id.mission_number_tv);
        LinearLayout shopLy = addView.findViewById(R.id.to_shop_ly);
        LinearLayout topCheck = addView.findViewById(R.id.top_check);
        RecyclerView checkRv = addView.findViewById(R.id.check_rv);
        TextView guizeTv = addView.findViewById(R.id.guize_tv);
        bannerView = addView.findViewById(R.id.banner_v);
        checkTips1Tv = addView.findViewById(R.id.check_tips_1_tv);
        checkTips2Tv = addView.findViewById(R.id.check_tips_2_tv);
        // Seven columns place a seven-day check-in list in a single row.
        checkRv.setLayoutManager(new GridLayoutManager(this,7));
        checkAdapter = new CheckAdapter(R.layout.item_list_check, checkList);
        checkRv.setAdapter(checkAdapter);

        bannerView.setOnClickListener(this::onRecordClick);
        // The header must be added after its views are looked up above; the header's own listeners
        // are wired right after.
        topAdapter.addHeaderView(addView);
        checkTv.setOnClickListener(this::onCheckClick);
        checkTips2Tv.setOnClickListener(this::onCheckTipsClick);
        backImage.setOnClickListener(this::onBackClick);
        shopLy.setOnClickListener(this::onShopClick);
        guizeTv.setOnClickListener(this::onRuleClick);
        lotteryImage.setOnClickListener(this::onLotteryClick);
        jiluTv.setOnClickListener(this::onMissionInfoClick);
        // Only called here, so the check-in list loads once per creation; passing true lets a
        // fully signed week trigger the weekly reward request.
        loadCheckList(true);
    }

    private void onCheckClick(View v) {
        // Sent as the num field of the check-in request; a normal sign-in covers one day.
        int fullDay = 1;

        // Does nothing until todayCheck is set by a loaded list, because submitCheckin checks it
        // first.
        submitCheckin(todayCheck, fullDay, true);

    }

    private void onCheckTipsClick(View v) {

        // Gets the current list and today's entry at click time, so it reflects the latest loaded
        // state.
        CheckLostDialog checkLostDialog = new CheckLostDialog(this, checkList, todayCheck);
        checkLostDialog.setOnDateSelectListener(new CheckLostDialog.OnDateSelectListener() {
            @Override
            public void onCancel() {


            }

            @Override
            public void onDateSelected(CheckBean nowCheckBean) {


            }
        });
        checkLostDialog.show();

    }

    private void onRecordClick(View v) {
        openRecordVip();
    }


    private void onBackClick(View v) {
        finish();
    }

    private void onShopClick(View v) {
        startActivity(new Intent(this, ShopActivity.class));

        // Closes this screen after opening the shop, so going back from the shop skips the task
        // center.
        finish();
    }

    private void onRuleClick(View v) {
        H5WebActivity.start(this, "任务中心规则", "https://rules.example/html/lottery_rule.html");
    }

    private void onMissionInfoClick(View v) {
        startActivity(new Intent(this, MissionInfoActivity.class));
    }

    private void onLotteryClick(View view) {
    }


    public class CheckAdapter extends BaseQuickAdapter<CheckBean, BaseViewHolder> {
        private List<CheckBean> dataList;

        public CheckAdapter(int layoutResId, @Nullable List<CheckBean> data) {
            super(layoutResId, data);

            dataList = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, CheckBean item) {
            ImageView iconView = helper.getView(R.id.iv_game_icon);
            TextView itemTitle = helper.getView(R.id.item_title);
            itemTitle.setVisibility(View.VISIBLE);
            TextView itemDes = helper.getView(R.id.item_des);
            // Title shows the day's reward value with a plus sign, for example value 10 gives
            // "+10"; day id 7 overwrites this below.
            helper.setText(R.id.item_title,
                    "+" + item.getValue());
            // States 2 and 3 both count as signed, matching updateCheckButton and isFirstNChecked,
            // and are drawn gray; any other state uses black text.
            if (item.getState() == 3 || item.getState() == 2) {
                iconView.setImageResource(R.mipmap.check_false_img);
                itemDes.setTextColor(getResources().getColor(R.color.text_back_gray));
                itemTitle.setTextColor(getResources().getColor(R.color.text_back_gray));
            } else {
                iconView.setImageResource(R.mipmap.check_true_img);
                itemDes.setTextColor(getResources().getColor(R.color.black));
                itemTitle.setTextColor(getResources().getColor(R.color.black));
            }

            // Day id 7 overrides the icon chosen above and replaces the title, while keeping the
            // colors picked by state.
            if (item.getId() == 7) {
                iconView.setImageResource(R.mipmap.check_end_img);
                helper.setText(R.id.item_title, "惊喜礼包");

                if (item.getState() == 3 || item.getState() == 2) {
                    iconView.setImageResource(R.mipmap.week_false);
                }

            }

            // Days 1, 2, 4 and 6 get a transparent title background; every other id, including 7,
            // gets the drawable background.
            if (item.getId() == 1 || item.getId() == 2 || item.getId() == 4||item.getId()==6) {
                itemTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else {
                itemTitle.setBackground(getResources().getDrawable(R.mipmap.check_tips_img));
            }

            helper.setText(R.id.item_des, item.getDay() + "天");
            // Today's label replaces the day count, for example "3天" becomes "今天".
            if (item.getToday() == 1) {
                helper.setText(R.id.item_des, "今天");
            }
        }
    }


    @Override
    public void setWhiteStatus() {
        // Transparent status bar with light text and no system window fitting, so layout content
        // extends under the status bar.
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(false).fitsSystemWindows(false).init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // These three refresh on every resume, so gold and task states update after returning from
        // a task screen.
        loadGoldInfo();
        loadTaskBanner();
        loadMissions();
    }

    public class MissionCenterTopAdapter extends BaseQuickAdapter<MissionBean, BaseViewHolder> {
        private List<MissionBean> dataList;

        public MissionCenterTopAdapter(int layoutResId, @Nullable List<MissionBean> data) {
            super(layoutResId, data);
            dataList = data;
        }

        @Override
        protected void convert(BaseViewHolder holder, MissionBean item) {
            // A new layout manager and nested adapter are created on each bind, so every group row
            // shows its own task list.
            holder.setText(R.id.item_title_tv, item.getName());
            RecyclerView rv = holder.getView(R.id.item_rv);
            rv.setLayoutManager(new LinearLayoutManager(MissionCenterActivity.this));
            MissionCenterAdapter adapter = new MissionCenterAdapter(R.layout.item_list_missioncenter, item.getList());
            rv.setAdapter(adapter);
        }
    }


    public class MissionCenterAdapter extends BaseQuickAdapter<TaskBean, BaseViewHolder> {
        private List<TaskBean> dataList;
        public MissionCenterAdapter(int layoutResId, @Nullable List<TaskBean> data) {
            super(layoutResId, data);

            dataList = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, TaskBean item) {

            helper.setText(R.id.item_title,
                    item.getTitle() + getFinishNumText(item));
            // Reward amount shown with a plus sign; the title carries the progress suffix from
            // getFinishNumText.
            helper.setText(R.id.item_des, "+" + item.getGold());
            Button actionBt = helper.getView(R.id.item_action_bt);
            GlideUtils.setTaskImage(helper.getView(R.id.iv_game_icon),item.getIdent());
            setupActionButton(actionBt, item);
        }
    }

    private void setupActionButton(Button actionBt, TaskBean item) {
        // Receivable status is checked first, so a task with is_receive 1 shows the collect button
        // whatever its is_over value.
        if (item.getIs_receive() == 1) {
            // 可领取金币
            actionBt.setBackground(getResources().getDrawable(R.drawable.mission_1_action_bg));
            actionBt.setTextColor(getResources().getColor(R.color.white));
            actionBt.setText("领金币");
            actionBt.setOnClickListener(v -> onTaskReceiveClick(item, v));
        } else {
            if (item.getIs_over() == 0) {
                // 未完成
                actionBt.setBackground(getResources().getDrawable(R.drawable.mission_2_action_bg));
                actionBt.setTextColor(getResources().getColor(R.color.colorAccent));
                actionBt.setText("去完成");
                // Type 3 keeps the unfinished listener but swaps the look and text to the invite
                // style.
                if (item.getType() == 3) {
                    actionBt.setBackground(getResources().getDrawable(R.drawable.mission_1_action_bg));
                    actionBt.setTextColor(getResources().getColor(R.color.white));
                    actionBt.setText("去邀请");
                }
                actionBt.setOnClickListener(v -> onTaskActionClick(item, v));
            } else {
                // 已完成
                actionBt.setBackground(getResources().getDrawable(R.drawable.mission_3_action_bg));
                actionBt.setTextColor(getResources().getColor(R.color.text_gray_black));
                actionBt.setText("已完成");
            }
        }
    }

    private String getFinishNumText(TaskBean item) {
        // A suffix appears only when the task needs more than one completion. Example: finish_num
        // 3, already_num 1, not over and not receivable gives "（1/3）"; receivable or finished
        // shows "（3/3）".
        if (item.getFinish_num() > 1) {
            if (item.getIs_receive() == 1) {
                return "（" + item.getFinish_num() + "/" + item.getFinish_num() + "）";
            } else if (item.getIs_over() == 0) {
                return "（" + item.getAlready_num() + "/" + item.getFinish_num() + "）";
            } else {
                return "（" + item.getFinish_num() + "/" + item.getFinish_num() + "）";
            }
        }
        return "";
    }

    private void onTaskReceiveClick(TaskBean item, View v) {
        // Fixed at 1 here, which makes the request send is_ads "0" and, with ads enabled, show
        // TaskRewardDialog.
        final int multiple = 1;
        receiveTaskReward(item, multiple);
    }

    private void receiveTaskReward(TaskBean item, int multiple) {

        HashMap<String, String> params = new HashMap<>();
        // The sign is computed over exactly these keys and values, so any field added to the API
        // call must also go into this map or the signature will not match.
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("task_id", "" + item.getId());
        params.put("multiple", "1");

        params.put("is_ads", multiple == 1 ? "0" : "1");

        String sign = NetUtil.getRequestSign(params);

        // Passes the same values placed in params, keeping the request consistent with the sign.
        ApiClient.getInstance().receiveTaskGold(sign, params.get("requestTime"), "" + item.getId(), "1", multiple == 1 ? "0" : "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> handleTaskRewardResult(item, multiple, (Result) o))
                .subscribe(o -> {}, throwable -> throwable.printStackTrace());
    }

    private Object handleTaskRewardResult(TaskBean task, int multiple, Result o) {
        Result result = o;
        if (result.isSuccessful()) {
            // Tasks and gold reload before any dialog appears, so the list and balance reflect the
            // collected reward.
            loadMissions();
            loadGoldInfo();
            // Ad state 0 always shows the plain RewardDialog; otherwise multiple decides between
            // the task reward dialog and RewardDialog.
            if (AppPrefs.getAdState(this) == 0) {
                RewardDialog rewardDialog = new RewardDialog(this, 1, task);
                rewardDialog.show();
            } else {
                if (multiple == 1) {
                    TaskRewardDialog taskRewardDialog = new TaskRewardDialog(this, task);
                    taskRewardDialog.setListener(new TaskRewardDialog.TaskActionListener() {
                        @Override
                        public void onTaskDismiss(TaskBean task) {

                        }

                        @Override
                        public void onTaskAnimation(TaskBean task) {

                        }

                        @Override
                        public void onTurnplateDismiss(TurnplateBean turnplate) {

                        }

                        @Override
                        public void onTurnplateAnimation(TurnplateBean turnplate) {

                        }
                    });
                    taskRewardDialog.show();
                } else {
                    RewardDialog rewardDialog = new RewardDialog(this, 1, task);
                    rewardDialog.show();
                }
            }
        } else {
            // A failed claim only shows the server message; nothing is reloaded.
            ToastUtils.show(result.message);
        }
        return o;
    }

    private void onTaskActionClick(TaskBean item, View v) {
        String ident = item.getIdent();

        String identNew = ident;
        // An ident with no matching case does nothing. Profile-related idents open the edit
        // screens; the others post an integer code on RxBus and then close this screen, leaving
        // the response to whatever subscribes to that code.
        switch (identNew) {
            case "tx":
                startActivity(new Intent(this, UserEditActivity.class));
                break;
            case "nc":
                startActivity(new Intent(this, UserEditActivity.class));
                break;
            case "sj":
                startActivity(new Intent(this, AccountSecurityActivity.class));
                break;
            case "jj":
                startActivity(new Intent(this, UserEditActivity.class));
                break;
            case "gz":
                RxBus.getInstance().post(10999);
                finish();
                break;
            case "dz":
                RxBus.getInstance().post(10999);
                finish();
                break;
            case "pl":
                RxBus.getInstance().post(10999);
                finish();
                break;
            case "jianji":
                RxBus.getInstance().post(10997);
                finish();
                break;
            case "fx":
                RxBus.getInstance().post(10999);
                finish();
                break;
            case "lp":
                RxBus.getInstance().post(10998);
                finish();
                break;
            case "fb":
                // Opens publishing without closing this screen, so onResume refreshes tasks on
                // return.
                startActivity(new Intent(this, VideoPublishSelectActivity.class));
                break;
            case "yq":
                openRecordVip();
                break;
        }
    }

    private void openRecordVip() {
        startActivity(new Intent(this, RecordVipActivity.class));
    }

    private void loadGoldInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String sign = NetUtil.getRequestSign(params);

        ApiClient.getInstance().getUserLevelInfo(sign, params.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> handleUserLevelResult((Result) o))
                .subscribe(o -> {}, throwable -> throwable.printStackTrace());
    }

    private void loadTaskBanner() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        // Type "1" is both signed and sent, so the two values must stay equal.
        params.put("type", "1");
        String sign = NetUtil.getRequestSign(params);

        ApiClient.getInstance().getTaskCenterBanner(sign, params.get("requestTime"), "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> handleBannerResult((Result) o))
                .subscribe(o -> {}, throwable -> throwable.printStackTrace());
    }

    private void loadCheckList(boolean needCheckStatus) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String sign = NetUtil.getRequestSign(params);

        // needCheckStatus is captured for the result handler; only the first load from init passes
        // true.
        ApiClient.getInstance().getCheckinList(sign, params.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> handleCheckListResult(needCheckStatus, (Result) o))
                .subscribe(o -> {}, throwable -> throwable.printStackTrace());
    }

    private void loadMissions() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String sign = NetUtil.getRequestSign(params);

        ApiClient.getInstance().getTaskList(sign, params.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> handleMissionList((Result) o))
                .subscribe(o -> {}, throwable -> throwable.printStackTrace());
    }

private Object handleCheckListResult(boolean needCheckStatus, Result o) {
    Result result = o;
    if (result.isSuccessful()) {
        // Replaces the field, so later calls to isFirstNChecked and markCheckSigned use this new
        // list.
        checkList = (List<CheckBean>) result.data;
        // 找到今日的签到信息 和已签到了的天数
        for (int i = 0; i < checkList.size(); i++) {
            if (checkList.get(i).getToday() == 1) {
                todayCheck = checkList.get(i);
                updateCheckTips(checkList, i);
                break;
            }
        }

        // The adapter gets the same server data; updateCheckButton then redraws the sign-in button
        // from the new todayCheck.
        checkAdapter.replaceData((List<CheckBean>) ((Result) o).data);
        updateCheckButton();

        // Checked after the list loads; when all seven days are signed the weekly reward is
        // requested without showing a failure toast.
        if (needCheckStatus && isFirstNChecked(7)) {
            loadCheckStatus(false);
        }
    }
    return o;
}

private void updateCheckButton() {
    Log.i("XHXDEBUG", "XHXDEBUG:changeCheckType111111");
    // With no today entry the button keeps its previous look and text.
    if (todayCheck!=null) {
        Log.i("XHXDEBUG", "XHXDEBUG:changeCheckType");
        if (todayCheck.getState() == 3 ||todayCheck.getState() == 2) {
            checkTv.setBackground(getResources().getDrawable(R.drawable.buy_btn_back_yellow_false));
            checkTv.setTextColor(getResources().getColor(R.color.text_back_gray));
            checkTv.setText("已签到");
        } else {
            checkTv.setBackground(getResources().getDrawable(R.drawable.buy_btn_back_yellow));
            checkTv.setTextColor(getResources().getColor(R.color.white));
            checkTv.setText("立即签到");
        }
    }
}

private void updateCheckTips(List<CheckBean> checkList, int today) {
    // If today is already signed the loop includes today's index, otherwise only earlier days are
    // counted.
    if (todayCheck.getState() == 2 || todayCheck.getState() == 3) {
        today += 1;
    }
    int lostNumber = 0;
    int nowNumber = 0;
    int lastLostNumber = 0;
    // State 0 counts as missed and records that day's id; any other state counts as signed.
    // Example: states 2, 0, 3 before an unsigned today give nowNumber 2, lostNumber 1,
    // lastLostNumber equal to the id of the second entry.
    for (int i = 0; i < today; i++) {
        if (checkList.get(i).getState() == 0) {
            lostNumber++;
            lastLostNumber = checkList.get(i).getId();
        } else {
            nowNumber++;
        }
    }

    // With no missed days the progress is the number of signed days minus one, for example 3
    // signed days give 2; otherwise it is the last missed day's id minus one.
    if (lostNumber == 0) {
        currentCheckIndex = nowNumber - 1;
        checkTips2Tv.setVisibility(View.GONE);
        String str = "已签到  <font color='#FFA800'>" + nowNumber + " </font> 天";
        checkTips1Tv.setText(Html.fromHtml(str));
    } else {
        currentCheckIndex = lastLostNumber - 1;
        checkTips2Tv.setVisibility(View.VISIBLE);
        String str = "已签到  <font color='#FFA800'>" + nowNumber + " </font> 天，漏签<font color='#2062D4'>" + lostNumber + "</font>天";
        checkTips1Tv.setText(Html.fromHtml(str));
    }

    // These overrides run last, so a full week or an untouched round replaces the counts text
    // built above.
    if (isFirstNChecked(7)){
        checkTips1Tv.setText("本轮签到结束，已满签");
    }

    // Both counts are zero only when the loop did not run, meaning today is the first entry and
    // not yet signed.
    if (nowNumber == 0&&lostNumber == 0){
        checkTips1Tv.setText("本轮签到已开启");
    }

    Log.i("XHXDEBUG","XHXDEBUG:changeTips111111111");
    progressBar.setVisibility(View.VISIBLE);
    progressBar.setProgress(currentCheckIndex);
    Log.i("XHXDEBUG","XHXDEBUG:changeTips");
}

private boolean isFirstNChecked(int n) {
    int total = 0;
    // Reads entries 0 to n-1, so the list must hold at least n items; a shorter list throws
    // IndexOutOfBoundsException inside map, which the subscriber's error handler prints.
    for (int i = 0; i < n; i++) {
        if (checkList.get(i).getState() == 2 || checkList.get(i).getState() == 3) {
            total++;
        }
    }
    if (total == n) {
        return true;
    }
    return false;
}

private void loadCheckStatus(boolean showToast) {
    // Without a network it always shows the toast and returns, even when showToast is false.
    if (!DeviceUtils.isNetworkAvailable(this)) {
        ToastUtils.show("当前网络不可用，请检查您的网络连接");
        return;
    }
    HashMap<String, String> params = new HashMap<>();
    params.put("requestTime", String.valueOf(System.currentTimeMillis()));
    String sign = NetUtil.getRequestSign(params);

    ApiClient.getInstance().getWeekCheckinReward(sign, params.get("requestTime"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(o -> handleCheckStatusResult(showToast, (Result) o))
            .subscribe(o -> {}, throwable -> throwable.printStackTrace());
}

private static Object handleCheckStatusResult(boolean showToast, Result o) {
    Result result = o;
    // Failure is reported only when the caller asked for toasts; a successful response is not
    // acted on here.
    if (!result.isSuccessful() && showToast) {
        ToastUtils.show(result.message);
    }
    return o;
}

private void submitCheckin(CheckBean nowCheck, int day, boolean showCheckDialog) {
    // Guards on todayCheck but sends nowCheck's id; onCheckClick passes todayCheck as both.
    if (todayCheck!=null) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("checkin_id", "" + nowCheck.getId());
        params.put("num", "" + day);
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().checkin(sign, params.get("requestTime"), "" + nowCheck.getId(), "" + day)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> handleCheckinResult(showCheckDialog, nowCheck, (Result) o))
                .subscribe(o -> {}, throwable -> throwable.printStackTrace());
    }
}

private Object handleCheckinResult(boolean showCheckDialog, CheckBean nowCheckBean, Result o) {
    Result result = o;
    if (result.isSuccessful()) {
        if (showCheckDialog) {
            // The blind-box flag turns false only when today is day id 7 and the first six days
            // are already signed; the list still holds today as unsigned here because it reloads
            // afterwards.
            boolean hasBlindBox = true;
            if (todayCheck.getId() == 7) {
                if (isFirstNChecked(6)) {
                    hasBlindBox = false;
                }
            }
            boolean isHasMissFull = showCheckDialog;
            if (!hasBlindBox) {
                isHasMissFull = false;
            }
            CheckDialog checkDialog = new CheckDialog(this, nowCheckBean, hasBlindBox, isHasMissFull);
            // Ad state 0 rebuilds the dialog with the last flag forced false.
            if (AppPrefs.getAdState(this) == 0) {
                checkDialog = new CheckDialog(this, nowCheckBean, hasBlindBox, false);
            }
            checkDialog.setOnActionListener(new CheckDialog.OnActionListener() {
                @Override
                public void onAction(boolean isLockey) {
                    if (isLockey) {
                        // The weekly reward request runs only when the dialog's action reports
                        // true, and shows any failure message.
                        loadCheckStatus(true);
                    }
                }

                @Override
                public void onDismiss(boolean again) {
                }
            });
            checkDialog.show();
        } else {
            // 签到成功
            markCheckSigned(nowCheckBean);

            boolean hasLuckey = true;
            // With all seven days signed, the reward dialog is told there is no further draw.
            if (isFirstNChecked(7)) {
                hasLuckey = false;
            }
            RewardDialog rewardDialog = new RewardDialog(this, 3, nowCheckBean, hasLuckey);
            rewardDialog.setOnNextCallListener(new RewardDialog.OnChooseListener() {
                @Override
                public void onResult(boolean again) {
                    onRewardNext(again);
                }
            });
            rewardDialog.show();
        }

        // Both branches refresh gold and reload the list; false keeps the reload from requesting
        // the weekly reward again.
        loadGoldInfo();
        loadCheckList(false);
    } else {
        ToastUtils.show(result.message);
    }
    return o;
}

private void onRewardNext(boolean again) {
    if (again) {
        loadCheckStatus(true);
    }
}

/**
 * Uses the same check-in endpoint and fields as submitCheckin, but its result always goes to the
 * dialog branch without ad handling.
 */
private void submitLostCheckin(CheckBean nowCheck, int day) {
    if (todayCheck!=null) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("checkin_id", "" + nowCheck.getId());
        params.put("num", "" + day);
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().checkin(sign, params.get("requestTime"), "" + nowCheck.getId(), "" + day)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> handleLostCheckResult(nowCheck, (Result) o))
                .subscribe(o -> {}, throwable -> throwable.printStackTrace());
    }
}

private Object handleLostCheckResult(CheckBean nowCheckBean, Result o) {
    Result result = o;
    if (result.isSuccessful()) {
        // 签到成功
        boolean hasBlindBox = true;
        // Same blind-box rule as handleCheckinResult: false only on day id 7 with the first six
        // days signed.
        if (todayCheck.getId() == 7) {
            if (isFirstNChecked(6)) {
                hasBlindBox = false;
            }
        }
        // The last flag is always false here, whatever the ad state.
        CheckDialog checkDialog = new CheckDialog(this, nowCheckBean, hasBlindBox, false);
        checkDialog.setOnActionListener(new CheckDialog.OnActionListener() {
            @Override
            public void onAction(boolean isLockey) {
                if (isLockey) {
                    loadCheckStatus(true);
                }
            }

            @Override
            public void onDismiss(boolean again) {
            }
        });
        checkDialog.show();
    } else {
        ToastUtils.show(result.message);
    }
    return o;
}

private void markCheckSigned(CheckBean nowCheckBean) {
    // Matches by id and does not stop at the first hit, so every entry with that id gets state 2.
    for (int i = 0; i < checkList.size(); i++) {
        if (nowCheckBean.getId() == checkList.get(i).getId()) {
            checkList.get(i).setState(2);
        }
    }
}


private Object handleUserLevelResult(Result o) {
    Result result = o;
    if (result.isSuccessful()) {
        userLevelInfo = (UserLevelInfoBean) result.data;
        // Shows the gold value, then stores the level data as JSON in preferences.
        goldTv.setText(""+userLevelInfo.getGold());
        AppPrefs.setLevelInfo(this, GsonUtils.beanToJSONString(o.data));

        Log.i("XHXDEBUG","XHXDEBUG走了这里");
        // Every successful load hides the lottery image.
        lotteryImage.setVisibility(View.GONE);
    }
    return o;
}

private Object handleMissionList(Result o) {
    Result result = o;
    if (result.isSuccessful()) {
        missionList = (List<MissionBean>) result.data;
        // Sorts each group's tasks in place before the adapter gets them, so the nested lists bind
        // in that order; TaskBean must be Comparable for Collections.sort.
        for (int i=0;i<missionList.size();i++){
            Collections.sort(missionList.get(i).getList());
        }
        topAdapter.replaceData((List<MissionBean>) ((Result) o).data);
    }
    return o;
}

private Object handleBannerResult(Result o) {
    Result result = o;
    if (result.isSuccessful()) {
        ((RequestBuilder) Glide.with(this).load(((TaskCenterBannerBean) o.data).getImg()).placeholder(R.color.white)).into(bannerView);
    }
    return o;
}

private Object handleTurnplateResult(TurnplateBean turnplate, Result o) {
    Result result = o;
    if (result.isSuccessful()) {
        // Type 2 shows the spin reward dialog; a failed response shows nothing.
        RewardDialog rewardDialog = new RewardDialog(this, 2, turnplate);
        rewardDialog.show();
    }
    return o;
}

private void requestTurnplate(TurnplateBean turnplate) {
    HashMap<String, String> params = new HashMap<>();
    params.put("requestTime", String.valueOf(System.currentTimeMillis()));
    params.put("multiple", "1");
    // Sends the ids from the given turnplate along with multiple "1"; the same values are signed
    // and passed to the API call.
    params.put("turnplate_id", "" + turnplate.getTurnplate_id());
    params.put("user_gold_log_id", "" + turnplate.getUser_gold_log_id());
    String sign = NetUtil.getRequestSign(params);

    ApiClient.getInstance().submitTurnplateReward(sign, params.get("requestTime"), "1", "" + turnplate.getTurnplate_id(), "" + turnplate.getUser_gold_log_id())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(o -> handleTurnplateResult(turnplate, (Result) o))
            .subscribe(o -> {}, throwable -> throwable.printStackTrace());
}

}
