/*
 * Runs an invite-friends screen: it shows how many draws the user has made and the prizes they
 * have earned, scrolls recent winners in a marquee, opens a lucky-draw dialog, and offers a share
 * panel and an invite-picture dialog that saves its image to the gallery. init binds the views and
 * the adapter before any request starts, and then two request chains run side by side: one fetches
 * records of type 2 and the other fetches the user's level info. The level-info handler stores
 * userLevelInfo, which later handlers and click cases read, and then requests a list whose handler
 * either requests the prize logs or shows a placeholder row. Each request is signed over its
 * parameters and observed on the main thread before its mapper object receives the response, so
 * the handlers can update views directly.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.InvListBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.TaskBean;
import com.galsavan.superrecord.bean.TurnplateBean;
import com.galsavan.superrecord.bean.UserInfo;
import com.galsavan.superrecord.bean.UserLevelInfoBean;
import com.galsavan.superrecord.bean.WinnerRecordBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.InviteCodeDialog;
import com.galsavan.superrecord.dialog.LuckDrawDialog;
import com.galsavan.superrecord.dialog.RewardDialog;
import com.galsavan.superrecord.dialog.TaskRewardDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.view.MargueeViewNew;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound to R.id.sun_tv; handleSumCount writes the total number of draws into it.
     */
    private TextView drawCountView;
    private MargueeViewNew marqueeView;
    private ImageView inviteImageView;
    private ImageView closeButton;
    private TextView lotteryGiftView;
    private TextView inviteRuleView;
    private TextView inviteWechatView;
    private TextView inviteQqView;
    private TextView inviteWeiboView;
    private TextView invitePictureView;
    private TextView cancelInviteView;
    private TextView exchangeView;
    private View cancelLayout;
    private View backView;
    private RecyclerView recyclerView;
    /**
     * Holds the last image handed back by InviteCodeDialog.onShare.
     */
    private Bitmap inviteBitmap;
    /**
     * Created in initView over turnplateList, so no handler may run before initView.
     */
    MissionCenterAdapter missionAdapter;

    /**
     * This same list instance is given to the adapter and is refilled by handleTurnplateList and
     * handleSumCount before each replaceData call.
     */
    List<TurnplateBean> turnplateList = new ArrayList<>();
    List<String> marqueeTexts = new ArrayList<>();

    /**
     * Null until the first successful level-info response. handleSumCount and the invite_picture
     * and lotorry_gift click cases depend on it.
     */
    private UserLevelInfoBean userLevelInfo;
    private boolean hasLoaded = false;

    private void loadRewardAd(final String codeId, TurnplateBean turnplateBean) {

    }

    /**
     * Requests the reward for one turnplate entry with multiple fixed at 1 and passes the
     * response, together with the bean, to InviteFriendTurnplateResultFunc. Success needs no
     * subscriber work, and errors are only printed.
     */
    private void drawPrize(TurnplateBean bean) {
        Map<String, String> paramsMap = new HashMap<>();
        // requestTime is read back from the map for the call, so the signed timestamp and the sent
        // one are the same string. Every request below uses this pattern.
        paramsMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("multiple", "1");
        paramsMap.put("turnplate_id", bean.getTurnplate_id()+"");
        paramsMap.put("user_gold_log_id", bean.getUser_gold_log_id()+"");

        // The signature covers all four parameters, so the values passed to the call must match
        // the map; the literal "1" matches "multiple".
        String reqSign = NetUtil.getRequestSign(paramsMap);

        ApiClient.getInstance().submitTurnplateReward(reqSign,
                paramsMap.get("requestTime"), "1",
                bean.getTurnplate_id()+"", bean.getUser_gold_log_id()+"")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new InviteFriendTurnplateResultFunc(this, bean))
                .subscribe(data -> {

                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * Only starts the user-info chain. The chain's handlers touch views, which is why init calls
     * this after initView.
     */
    private void loadData(){
        loadUserInfo();
    }

    /**
     * Shows a RewardDialog in mode 2 only on success. It returns the Result unchanged so that a
     * map step can pass it downstream.
     */
    private Object showResultDialog(TurnplateBean bean, Result result){
        if (result.isSuccessful()) {
            new RewardDialog(InviteFriendActivity.this, 2, bean).show();
        }
        return result;
    }

    /**
     * This and the other public handle...Result methods only delegate to the private handlers,
     * which lets classes outside this activity call them.
     */
    public Object handleDrawResult(TurnplateBean bean, Result result) {
        return showResultDialog(bean, result);
    }

    public Object handleTurnplateListResult(int sun_cnt, Result result) {
        return handleTurnplateList(sun_cnt, result);
    }

    private Object handleTurnplateList(int sun_cnt, Result result) {
        if (result.isSuccessful()) {
            // The list is cleared first, so a repeated response replaces the rows instead of
            // adding to them.
            turnplateList.clear();
            // every prize except gold coins ("jb"); "mgg" entries also count the invited friends
            for (int i = 0; i < ((List) result.data).size(); i++) {
                if (!((TurnplateBean) ((List) result.data).get(i)).getIdent().equals("jb")) {
                    if (((TurnplateBean) ((List) result.data).get(i)).getIdent().equals("mgg")) {
                        // The check adds sun_cnt, but the stored count adds sun_cnt * 10. Example:
                        // log_count 2 and sun_cnt 3 pass (2 + 3 > 0), and the row shows 2 + 30 =
                        // 32. With both at 0 the entry is dropped.
                        if (((TurnplateBean) ((List) result.data).get(i)).getLog_count() + sun_cnt > 0) {
                            ((TurnplateBean) ((List) result.data).get(i)).setLog_count(((TurnplateBean) ((List) result.data).get(i)).getLog_count() + sun_cnt * 10);
                            turnplateList.add(((TurnplateBean) ((List) result.data).get(i)));
                        }
                    } else {
                        // Any other prize is listed only if it has at least one log.
                        if (((TurnplateBean) ((List) result.data).get(i)).getLog_count() > 0) {
                            turnplateList.add(((TurnplateBean) ((List) result.data).get(i)));
                        }
                    }
                }
            }
            // gold coin entries are merged into a single row holding the total amount
            TurnplateBean bean = null;
            int log_count = 0;
            // Each jb amount is its count times its value, and the last jb entry found carries the
            // total. Example: entries 3 × 10 and 1 × 50 with sun_cnt 2 give 30 + 50 + 2 * 300 =
            // 680.
            for (int i = 0; i < ((List) result.data).size(); i++) {
                if (((TurnplateBean) ((List) result.data).get(i)).getIdent().equals("jb")) {
                    bean = (TurnplateBean) ((List) result.data).get(i);
                    log_count += ((TurnplateBean) ((List) result.data).get(i)).getLog_count() * ((TurnplateBean) ((List) result.data).get(i)).getValue();
                }
            }
            if (bean != null) {
                // The gold row is added whenever a jb entry exists, even with a total of 0, unlike
                // the other prizes.
                bean.setLog_count(log_count + sun_cnt * 300);
                turnplateList.add(bean);
            }

            // The rows are the response's own beans, with their log counts changed in place.
            missionAdapter.replaceData(turnplateList);
        }

        return result;
    }

    public Object handleSumResult(Result result) {
        return handleSumCount(result);
    }

    private Object handleSumCount(Result result) {
        if (result.isSuccessful()) {
            // The data of this response is read as an InvListBean, whose sum_count is the number
            // of draws.
            drawCountView.setText("已抽奖： " + ((InvListBean) result.data).getSum_count() + " 次");
            // userLevelInfo is already set here when this response follows loadWinnerRecords from
            // handleInviteInfo, because it is assigned before that request starts. sun_cnt for the
            // prize list is the user's son_count.
            if (((UserLevelInfoBean) userLevelInfo).getSon_count() > 0) {
                loadTurnplateLogs(2, ((UserLevelInfoBean) userLevelInfo).getSon_count());
            } else {
                // placeholder row shown while no friend has been invited
                turnplateList.clear();
                TurnplateBean bean = new TurnplateBean();
                // -100 is the marker that MissionCenterAdapter.convert checks to draw the "no
                // friend invited yet" row.
                bean.setId(-100);
                turnplateList.add(bean);
                missionAdapter.replaceData(turnplateList);
            }

        }

        return result;
    }

    public Object handleInviteResult(Result result) {
        return handleInviteInfo(result);
    }

    private Object handleInviteInfo(Result result) {
        if (result.isSuccessful()) {
            // The URL is extended before the JSON is saved. userLevelInfo and result.data are the
            // same object, so the stored level info already contains the n and img parameters.
            userLevelInfo = ((UserLevelInfoBean) result.data);
            appendUserToInviteUrl();
            AppPrefs.setLevelInfo(InviteFriendActivity.this, GsonUtils.beanToJSONString(result.data));
            // lucky_invite is the number of draws left, shown on the draw button when it is
            // positive.
            if (((UserLevelInfoBean) result.data).getLucky_invite() > 0) {
                lotteryGiftView.setText("立即抽奖（剩余" + ((UserLevelInfoBean) result.data).getLucky_invite() + "次）");
            } else {
                lotteryGiftView.setText("立即抽奖");
            }

            // The next request starts only after userLevelInfo has been assigned, and that order
            // is what lets handleSumCount read it.
            loadWinnerRecords();
        }
        return result;
    }

    public Object handleWinnerResult(Result result) {
        return handleWinnerList(result);
    }

    private Object handleWinnerList(Result result) {
        if (result.isSuccessful()) {
            // Entries are appended to marqueeTexts, which is not cleared anywhere, so the marquee
            // gets the texts of every successful call.
            for (int i = 0; i < ((List) result.data).size(); i++) {
                // The winner name and the prize are wrapped in font tags that give them the colour
                // #fcaf17.
                marqueeTexts.add("恭喜 <font color='#fcaf17'>" + ((WinnerRecordBean) ((List) result.data).get(i)).getName() + "</font> 获得 <font color='#fcaf17'>" + ((WinnerRecordBean) ((List) result.data).get(i)).getGoods() + "</font> 奖励");
            }
            marqueeView.startWithList(marqueeTexts);
        }
        return result;
    }


    private void appendUserToInviteUrl() {
        // The user info comes from JSON in AppPrefs. If GsonUtils returns null, the invite URL is
        // left as it is.
        UserInfo info = GsonUtils.getObjFromJSON(AppPrefs.getUserInfoBean(this), UserInfo.class);

        if (info != null) {
            // a name equal to the phone number is masked in the middle
            if (info.getName().equals(info.getPhone())) {
                ((UserLevelInfoBean) userLevelInfo).setInvite_url((((UserLevelInfoBean) userLevelInfo).getInvite_url() +
                        "&n=" + Uri.encode(String.format(Locale.CHINA, "%s****%s", info.getName().substring(0,3), info.getName().substring(7))) +
                        "&img=" + Uri.encode(info.getAvatar())));
            } else {
                ((UserLevelInfoBean) userLevelInfo).setInvite_url((((UserLevelInfoBean) userLevelInfo).getInvite_url() + "&n=" + Uri.encode(info.getName()) + "&img=" + Uri.encode(info.getAvatar())));
            }
        }
    }

    /**
     * Only type is sent and signed. sun_cnt goes to the mapper object, so it is still available
     * when the response arrives.
     */
    private void loadTurnplateLogs(int type, final int sun_cnt) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("type", type + "");

        String reqSign = NetUtil.getRequestSign(paramsMap);

        ApiClient.getInstance().getTurnplates(reqSign, paramsMap.get("requestTime"), type + "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new InviteRewardResultCall(this, sun_cnt))
                .subscribe(response -> {

                }, throwable -> {
                    throwable.printStackTrace();
                });
    }


    /**
     * Fetches the first page of at most five items from getInvList. The page and limit values in
     * the map and in the call must stay the same, or the signature will not match.
     */
    private void loadWinnerRecords(){
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("page", "1");
        paramsMap.put("limit", "5");

        String reqSign = NetUtil.getRequestSign(paramsMap);

        ApiClient.getInstance().getInvList(reqSign, paramsMap.get("requestTime"), "1", "5")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new InviteFriendSumCallback(this))
                .subscribe(data -> {

                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * Only requestTime is signed. This runs at start-up and again after each finished draw.
     */
    private void loadUserInfo() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("requestTime", String.valueOf(System.currentTimeMillis()));

        String reqSign = NetUtil.getRequestSign(paramsMap);

        ApiClient.getInstance().getUserLevelInfo(reqSign, paramsMap.get("requestTime"))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new InviteFriendInviteCallback(this))
                .subscribe(data -> {

                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_invite_friend;
    }

    private void initView() {
        drawCountView = findViewById(R.id.sun_tv);
        marqueeView = findViewById(R.id.marqueeview);
        recyclerView = findViewById(R.id.recyclerview);
        inviteImageView = findViewById(R.id.invite_image);
        closeButton = findViewById(R.id.close_btn);
        lotteryGiftView = findViewById(R.id.lotorry_gift);
        inviteRuleView = findViewById(R.id.invite_rule);
        inviteWechatView = findViewById(R.id.invite_wechat);
        inviteQqView = findViewById(R.id.invite_qq);
        inviteWeiboView = findViewById(R.id.invite_weibo);
        invitePictureView = findViewById(R.id.invite_picture);
        exchangeView = findViewById(R.id.duihuan_tv);
        cancelLayout = findViewById(R.id.ll_cancel);
        backView = findViewById(R.id.back_iv);
        cancelInviteView = findViewById(R.id.cancel_invite);

        // The share panel starts hidden. invite_image and onNoChance show it, and back_iv and
        // cancel_invite hide it again.
        backView.setVisibility(View.GONE);

        // The adapter wraps turnplateList itself, so the handlers refill this list before calling
        // replaceData.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        missionAdapter = new MissionCenterAdapter(R.layout.item_list_inv, turnplateList);
        recyclerView.setAdapter(missionAdapter);

        inviteImageView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        lotteryGiftView.setOnClickListener(this);
        inviteRuleView.setOnClickListener(this);
        inviteWechatView.setOnClickListener(this);
        inviteQqView.setOnClickListener(this);
        inviteWeiboView.setOnClickListener(this);
        invitePictureView.setOnClickListener(this);
        cancelInviteView.setOnClickListener(this);
        backView.setOnClickListener(this);
        exchangeView.setOnClickListener(this);

        // Starts the records request once the views and the adapter exist. It runs alongside the
        // user-info chain, and their results can arrive in either order.
        loadInviteTurnplates();
    }

    private void loadInviteTurnplates() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("type", "2");

        String reqSign = NetUtil.getRequestSign(paramsMap);

        ApiClient.getInstance().getWinnerRecords(reqSign, paramsMap.get("requestTime"), "2")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) //请求数据
                .map(new InviteResultCall(this))
                .subscribe(response -> {
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    @Override
    public void init() {
        // Makes the status bar transparent with light icons and lets the layout extend under it.
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(false).fitsSystemWindows(false).init();
        initData();
        // initView must come before loadData, so that every response finds bound views and a
        // non-null missionAdapter.
        initView();
        loadData();
    }

    private void initData() {
    }

    /**
     * Turns each TurnplateBean into one row of item_list_inv: tv1 holds the prize name and tv3
     * holds the count.
     */
    public class MissionCenterAdapter extends BaseQuickAdapter<TurnplateBean, BaseViewHolder> {
        private List<TurnplateBean> items;

        public MissionCenterAdapter(int layoutResId, @Nullable List<TurnplateBean> data) {
            super(layoutResId, data);
            items = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, TurnplateBean item) {
            // On the placeholder row the message is centred and the count view is hidden.
            if (item.getId() == -100) {
                helper.setText(R.id.tv1, "还没有邀请到好友");
                ((TextView) helper.getView(R.id.tv1)).setGravity(Gravity.CENTER);
                helper.getView(R.id.tv3).setVisibility(View.GONE);

            } else {
                // The name comes from goods when it is present and from award otherwise, so at
                // least one of the two must be set.
                if (item.getGoods() != null) {
                    helper.setText(R.id.tv1, item.getGoods().getName());
                } else {
                    helper.setText(R.id.tv1, item.getAward().getName());
                }
                helper.setText(R.id.tv3, "x " + item.getLog_count());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons close the share panel that invite_image and onNoChance open.
            case R.id.back_iv:
            case R.id.cancel_invite:
                backView.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.GONE);
                break;
            case R.id.close_btn:
                finish();
                break;
            case R.id.duihuan_tv:
                startActivity(new Intent(this, ShopInfoActivity.class));
                break;
            case R.id.invite_image:
                backView.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.invite_picture:
                // The picture dialog opens only after the level info with an invite URL has
                // loaded. Before that, the tap does nothing.
                if (userLevelInfo != null && ((UserLevelInfoBean) userLevelInfo).getInvite_url() != null) {
                    final InviteCodeDialog inviteDialog = new InviteCodeDialog(this, ((UserLevelInfoBean) userLevelInfo).getInvite_url());
                    inviteDialog.setOnInviteClickListener(new InviteCodeDialog.InviteCodeListener() {
                        @Override
                        public void onShare(Bitmap bitmap) {
                            if (bitmap != null) {
                                inviteBitmap = bitmap;
                                // A name built from the current time makes each save a new file.
                                String picName = System.currentTimeMillis() + ".png";
                                // A null result from saveBitmap2Gallery means the save failed. The
                                // method then returns without a toast and leaves the dialog open.
                                if (FileUtils.saveBitmap2Gallery(FileUtils.CAPTURER_DIR, picName, bitmap) == null) return;
                                ToastUtils.setStyle(new BlackToastStyle());
                                ToastUtils.show("保存到相册成功！");
                                // The dialog closes 600 ms after the success toast is shown.
                                new Handler().postDelayed(() -> inviteDialog.dismiss(), 600);

                            }
                        }

                        @Override
                        public void onClose() {
                            inviteDialog.dismiss();
                        }
                    });
                    inviteDialog.show();
                }
                break;
            case R.id.invite_rule:
                H5WebActivity.start(InviteFriendActivity.this, "邀请规则", "https://rules.example/html/invite_rule.html");
                break;
            case R.id.invite_wechat:
                ((UserLevelInfoBean) userLevelInfo).getInvite_url();
                break;
            case R.id.lotorry_gift:
                // The network check comes first, so no dialog opens while offline.
                if (!DeviceUtils.isNetworkAvailable(InviteFriendActivity.this)) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("当前网络不可用，请检查您的网络连接");
                    return;
                }

                // A null userLevelInfo means the level info has not arrived or failed, and only a
                // toast is shown.
                if (userLevelInfo != null) {
                    LuckDrawDialog luckDrawDialog = new LuckDrawDialog(InviteFriendActivity.this, InviteFriendActivity.this);
                    luckDrawDialog.setListener(new LuckDrawDialog.LuckDrawListener() {
                        @Override
                        public void onDrawFinished() {
                            // Reloading the level info runs the whole chain again, which refreshes
                            // the remaining-draws label, the draw count and the prize list.
                            loadUserInfo();
                        }

                        @Override
                        public void onNoChance() {
                            // When the user has no draws left, the share panel opens, as it does
                            // for invite_image.
                            backView.setVisibility(View.VISIBLE);
                            cancelLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onPrizeWon(TurnplateBean turnplateBean) {
                            {
                                // A won prize is shown in a TaskRewardDialog, and only its
                                // turnplate animation callback starts loadRewardAd for the bean.
                                TaskRewardDialog taskDialog = new TaskRewardDialog(InviteFriendActivity.this, turnplateBean);
                                taskDialog.setListener(new TaskRewardDialog.TaskActionListener() {
                                    @Override
                                    public void onTaskDismiss(TaskBean bean) {

                                    }

                                    @Override
                                    public void onTurnplateDismiss(TurnplateBean bean) {

                                    }

                                    @Override
                                    public void onTurnplateAnimation(TurnplateBean bean) {
                                        loadRewardAd("YOUR_AD_CODE_ID", bean);
                                    }

                                    @Override
                                    public void onTaskAnimation(TaskBean bean) {

                                    }
                                });
                                taskDialog.show();
                            }
                        }
                    });
                    luckDrawDialog.show();
                } else {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("获取用户信息失败！");
                }

        }
    }

}
