/*
 * Shows a user profile page: either the signed-in user's own page (isHome) or another member's
 * page inside an other-user or game-circle activity. initAllMemberViews reads the uid and isHome
 * arguments, binds the views, shows any cached profile, builds the works/likes pager and
 * subscribes to RxBus events; lazyLoad, onResume and those events then start signed ApiClient
 * requests. Each request puts requestTime and its own parameters into a map, signs them with
 * NetUtil.getRequestSign, runs on the io scheduler and maps the Result on the main thread through
 * a callback that updates the views. The fields uid, currentUser and userInfo are the state these
 * steps share and overwrite, and subscriptions holds the bus listeners until onDestroy.
 */
package com.galsavan.superrecord.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.activity.FeedBackActivity;
import com.galsavan.superrecord.activity.FeedbackHomeActivity;
import com.galsavan.superrecord.activity.GameCircleActivity;
import com.galsavan.superrecord.activity.LevelActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.MessageActivity;
import com.galsavan.superrecord.activity.OthersTabHomepageActivity;
import com.galsavan.superrecord.activity.RecordVipActivity;
import com.galsavan.superrecord.activity.SettingActivity;
import com.galsavan.superrecord.activity.UserFansAndFollowListActivity;
import com.galsavan.superrecord.activity.VideoPublishSelectActivity;
import com.galsavan.superrecord.activity.WalletActivity;
import com.galsavan.superrecord.adapter.CommPagerAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.api.TaskReporter;
import com.galsavan.superrecord.base.BaseLoadLazyFragment;
import com.galsavan.superrecord.bean.CurrentVideoBean;
import com.galsavan.superrecord.bean.CurrentVideoBeanFollow;
import com.galsavan.superrecord.bean.CurrentVideoBeanFollowUser;
import com.galsavan.superrecord.bean.FansBean;
import com.galsavan.superrecord.bean.InterestBean;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.MessageTagBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserInfo;
import com.galsavan.superrecord.bean.UserLevelInfoBean;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.MarketDialog;
import com.galsavan.superrecord.dialog.PraiseDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.GetAndroidUniqueMark;
import com.galsavan.superrecord.utils.GlideUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;

public class PersonInfoFragment extends BaseLoadLazyFragment implements View.OnClickListener {
    private RelativeLayout messageLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout marketLayout;
    private TextView walletText;
    private TextView dotNumberText;
    private TextView coinText;
    private ImageView walletImage;
    private ImageView giftImage;
    private ImageView levelImage;
    private ImageView memberImage;
    private ImageView meImage;
    private ImageView backImage;
    private LinearLayout followButton;
    private ImageView pushImage;
    private LinearLayout followLayout;
    private LinearLayout fansLayout;
    private LinearLayout likeLayout;
    private TextView followButtonText;
    private ImageView zoomImage;
    private CircleImageView avatarImage;
    private TextView nicknameText;
    private TextView interestText;
    private TextView copyText;
    private TextView followCountText;
    private TextView likeCountText;
    private TextView fansCountText;
    private CircleImageView titleAvatarImage;
    private TextView titleText;
    private RecyclerView tagRecyclerView;

    private LinearLayout actionOtherLayout;



    /**
     * Host activities used for login redirects. Which one is set depends on the host type found in
     * initAllMemberViews; the others stay null. mainActivity is only assigned when isHome is true.
     */
    OthersTabHomepageActivity othersActivity;
    GameCircleActivity gameCircleActivity;
    MainNewActivity mainActivity;



    private RelativeLayout memberCenter;
    private TextView goToVipText;
    private TextView monthPriceText;


    private int pageNumber = 1;
    private List<InterestBean> interests = null;
    /**
     * Signed-in user as last read from AppPrefs. It is re-read on login events, on activity
     * results and in refreshCurrentUser, and may be null when nobody is logged in.
     */
    User currentUser;
    /**
     * True for the signed-in user's own page, false for another member's page. Set from the
     * arguments before initViews runs, because the view setup, click handling and event routing
     * all branch on it.
     */
    boolean isHome;

    /**
     * Id of the profile being shown, sent as "uid" by initData and handed to the tab fragments. It
     * comes from the arguments, is replaced by the signed-in user's id on the home page, by the
     * member id of a CurrentVideoBean event, and is cleared by resetUserView.
     */
    String uid = "";
    /**
     * Avatar URL that was last loaded into the two avatar views. bindUserInfo compares against it
     * so an unchanged avatar is not reloaded on every refresh; clearing it forces the next bind to
     * load the avatar again.
     */
    String lastAvatarUrl = "";
    public static boolean sFlag;
    /**
     * Profile from the last successful user info response, or from the cached JSON on the home
     * page. Null until one of those arrives, and the follow, fans, like and follow-button paths
     * return early while it is null.
     */
    private UserInfo userInfo;

    /**
     * Holds every RxBus subscription made in initAllMemberViews so that onDestroy can end them all
     * with one call.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Maps the member status response onto the VIP views. On success, the badge image is shown
     * from the tag URL when one is present. The price and button texts change only when the member
     * name is non-empty, and then only for status 0, 1, 2 or 5; any other status leaves those
     * texts as they were. A failed result resets the same views as resetVipState. The Result is
     * returned unchanged so the method can serve as an Rx map step.
     */
    private Object updateMemberStatus(Result result) {
        if (result.isSuccessful()) {
            if (result.data != null
                    && !TextUtils.isEmpty(((MemberStatus) result.data).getTag())) {
                memberImage.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(((MemberStatus) result.data).getTag())
                        .placeholder(R.mipmap.ic_member_vip).into(memberImage);
            } else {
                memberImage.setVisibility(View.GONE);
            }
            if (result.data != null
                    && !TextUtils.isEmpty(((MemberStatus) result.data).getName())) {

                // Status 0 shows the purchase prompt, 1 shows name plus expiry date with a renew
                // button, 2 shows the expired text with a renew button, and 5 shows the
                // permanent-member text and hides the button.
                if (((MemberStatus) result.data).getStatus() == 0) {
                    monthPriceText.setText("￥9.99/月");
                    monthPriceText.setVisibility(View.GONE);
                    goToVipText.setText("开通VIP");
                    goToVipText.setVisibility(View.VISIBLE);
                } else if (((MemberStatus) result.data).getStatus() == 1) {
                    monthPriceText.setText(((MemberStatus) result.data).getName() +" "+((MemberStatus) result.data).getVip_expire() + "到期");
                    monthPriceText.setVisibility(View.VISIBLE);
                    goToVipText.setText("去续费");
                    goToVipText.setVisibility(View.VISIBLE);
                } else if (((MemberStatus) result.data).getStatus() == 2) {
                    monthPriceText.setText("会员已过期");
                    monthPriceText.setVisibility(View.VISIBLE);
                    goToVipText.setText("去续费");
                    goToVipText.setVisibility(View.VISIBLE);

                } else if (((MemberStatus) result.data).getStatus() == 5) {
                    monthPriceText.setText("至尊会员 永久有效");
                    monthPriceText.setVisibility(View.VISIBLE);
                    goToVipText.setVisibility(View.GONE);

                }

            }

        } else {
            memberImage.setVisibility(View.GONE);
            monthPriceText.setText("￥9.99/月");
            monthPriceText.setVisibility(View.GONE);
            goToVipText.setText("开通VIP");
            goToVipText.setVisibility(View.VISIBLE);
        }
        return result;
    }


    /**
     * Error handler for the level info request: puts the VIP badge, price text and button back
     * into their non-member state.
     */
    private void resetVipState(Throwable throwable) {
        memberImage.setVisibility(View.GONE);
        monthPriceText.setText("￥9.99/月");
        monthPriceText.setVisibility(View.GONE);
        goToVipText.setText("开通VIP");
        goToVipText.setVisibility(View.VISIBLE);
        throwable.getStackTrace();
    }

    /**
     * Called for each CurrentVideoBean posted on RxBus while this page sits in a game-circle
     * activity. uid is updated even when the fragment is not attached, so a later load still uses
     * the newest member id. When attached, the header is filled from the video's author at once
     * and the full profile is then requested.
     */
    private void onVideoBeanUpdated(CurrentVideoBean currentVideoBean) {
        UserWorkListBean userWorkListBean = currentVideoBean.getUserBean();
        uid = userWorkListBean.getMember_id() + "";

        if (!isAdded()) {
            return;
        }
        applyUserBean(userWorkListBean);
        loadDataIfNeeded();
    }

    /**
     * Keeps the follow button in step when a follow change for a video author is posted elsewhere.
     * Ids are compared as strings, so the int member id is turned into text first; events for any
     * other user are ignored, as are all events before userInfo has loaded.
     */
    private void onFollowChanged(CurrentVideoBeanFollow currentVideoBeanFollow) {
        UserWorkListBean userWorkListBean = currentVideoBeanFollow.getUserBean();
        if (userInfo == null) {
            return;
        }
        if (userInfo.getId().equals(userWorkListBean.getMember_id() + "")) {
            userInfo.setIsFollow(userWorkListBean.getIsFollow());
            updateFollowButton();
        }
    }

    /**
     * Handles integer codes posted on RxBus for the home page. Code 67 refreshes level info,
     * clears lastAvatarUrl so the next bind reloads the avatar, re-reads the stored user, and
     * resets the view to the logged-out state when no one is logged in. Code 1656 only refreshes
     * level info. Code 10097 re-reads the stored user, refreshes level info and loads the profile.
     * Other codes are ignored.
     */
    private void onEventCode(Integer integer) {
        switch (integer) {
            case 67:
                if (!isAdded()) {
                    return;
                }
                requestUserInfo();
                lastAvatarUrl = "";
                currentUser = AppPrefs.getUser(getContext());
                if (AppPrefs.isLoggedIn(getActivity())) {
                    uid = currentUser.getId() + "";
                    if (currentUser != null) {
                        uid = currentUser.getId() + "";
                    }
                } else {
                    resetUserView();
                }
                break;
            case 1656:
                requestUserInfo();
                break;
            case 10097:
                if (!isAdded()) {
                    return;
                }
                currentUser = AppPrefs.getUser(getContext());
                if (AppPrefs.isLoggedIn(getActivity())) {
                    uid = currentUser.getId() + "";
                    if (currentUser != null) {
                        uid = currentUser.getId() + "";
                    }
                }
                requestUserInfo();
                loadDataIfNeeded();
                break;

        }
    }

    /**
     * Integer handler for non-home pages: only code 10097 is acted on, and it just refreshes
     * currentUser so the follow checks compare against the right account.
     */
    private void onUserCodeEvent(Integer code) {
        if (code == 10097) {
            currentUser = AppPrefs.getUser(getContext());
        }
    }

    /**
     * Success stores the profile, sets the level badge and binds all header views; only the home
     * page also caches the profile as JSON for the next start. Failures post follow-up codes on
     * RxBus: 408 posts 26217 and 403 posts 26224, while any other code shows a failure toast.
     */
    private Object handleUserInfo(Result result) {
        if (result.isSuccessful()) {
            userInfo = (UserInfo) result.data;
            GlideUtils.setLevelImage(levelImage, userInfo.getLevel());
            if (isHome) {
                AppPrefs.setUserInfoBean(getActivity(), GsonUtils.beanToJSONString(result.data));

            }
            bindUserInfo();
        } else {
            if (result.code == 408) {
                RxBus.getInstance().post(26217);

            } else if (result.code == 403) {
                RxBus.getInstance().post(26224);

            } else {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("用户信息获取失败!");
            }
        }
        return result;
    }

    /**
     * Shows the gold amount from the level response and saves the whole response as JSON in
     * AppPrefs. A failed result changes nothing.
     */
    private Object handleUserLevel(Result result) {
        if (result.isSuccessful()) {
            coinText.setText(((UserLevelInfoBean) result.data).getGold() + "");
            //保存下来用户等级的
            AppPrefs.setLevelInfo(getActivity(), GsonUtils.beanToJSONString(result.data));
        }
        return result;
    }

    /**
     * Puts the header into its logged-out state: uid is cleared, the placeholder name and title,
     * default avatars and background are shown, counts read 0, and the tag list is replaced by a
     * new adapter over an empty list.
     */
    private void resetUserView() {
        uid = "";
        nicknameText.setText("点击头像，去登录");
        titleText.setText("请先登录");
        avatarImage.setImageResource(R.mipmap.ic_default_head);
        titleAvatarImage.setImageResource(R.mipmap.ic_default_head);
        zoomImage.setImageResource(R.drawable.bg_mine);
        meImage.setVisibility(View.GONE);
        interestText.setText(getActivity().getString(R.string.user_common));
        copyText.setVisibility(View.GONE);
        followCountText.setText("0");
        fansCountText.setText("0");
        likeCountText.setText("0");
        interests = new ArrayList<>();
        FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext());
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setFlexDirection(FlexDirection.ROW);
        tagRecyclerView.setLayoutManager(manager);
        InterestTagAdapter adapter = new InterestTagAdapter(R.layout.item_tag_userinfo_interest, interests);
        tagRecyclerView.setAdapter(adapter);
    }

    /**
     * Starts login through whichever non-home host activity was recorded in initAllMemberViews.
     * With any other host nothing happens.
     */
    private void toLogin() {
        if (getActivity() instanceof OthersTabHomepageActivity) {
            othersActivity.toLoginByType(othersActivity);
        } else if (getActivity() instanceof GameCircleActivity) {
            gameCircleActivity.toLoginByType(gameCircleActivity);
        }
    }

    private String shareText = "分享一款免费超清录屏软件，免费录制视频，免费导出视频，免费剪辑视频，快去下载【示例应用】吧！来拿吧：https://download.example/capture/";

    /**
     * 分享
     */
    private void shareApp() {
        // Hands the fixed share text to the system share sheet as plain text.
        new gdut.bsx.share2.Share2.Builder(getActivity()).setContentType("text/plain")
                .setTextContent(shareText)
                .setTitle("分享应用")
                .build().shareBySystem();
    }

    /**
     * Sends the follow request for member oId with isRet "1". requestTime, oid and isRet are all
     * in the signed map, and the same values are read back from it for the call, so the signature
     * matches what is sent. Network errors are only printed; the response goes through
     * followCallback.
     */
    private void requestFollow(final String oId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("oid", oId);
        params.put("isRet", "1");
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().getFansByOidRet(sign,
                params.get("requestTime"), params.get("oid"), params.get("isRet"))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::followCallback)
                .subscribe(result -> {
                }, throwable -> throwable.printStackTrace());
    }

    /**
     * Loads the profile when the fragment is attached and either someone is logged in or this is
     * another member's page. A logged-out home page does not load anything, because it shows the
     * reset view instead.
     */
    private void loadDataIfNeeded() {
        if (!isAdded()) {
            return;
        }
        if (AppPrefs.isLoggedIn(getActivity())) {
            initData();
        } else if (!AppPrefs.isLoggedIn(getActivity()) && !isHome) {
            initData();
        }

    }

    /**
     * Sets the follow button for another member's page. isFollow values 2 and 3 both count as
     * already followed, and any other value shows the follow state. When uid is the signed-in
     * user's own id the button is made invisible, since following oneself is not allowed. Nothing
     * happens on the home page or before the profile is loaded.
     */
    private void updateFollowButton() {
        if (userInfo == null || isHome) {
            return;
        }
        boolean followed = userInfo.getIsFollow() == 2 || userInfo.getIsFollow() == 3;
        if (!followed) {
            followButton.setBackground(context.getResources().getDrawable(R.drawable.selector_round_color_fe6a9e));
            followButtonText.setText("关注");
            followButtonText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            followButton.setBackground(context.getResources().getDrawable(R.drawable.selector_round_color_fe6a9e_false));
            followButtonText.setText("已关注");
            followButtonText.setTextColor(context.getResources().getColor(R.color.color_AAADB4));
        }

        if (currentUser != null && uid.equals(currentUser.getId() + "")) {
            followButton.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Fills the header right away from the author data carried by a video event, before the full
     * profile arrives. Counts, tags and the follow button are reset to defaults so no values from
     * the previous author stay on screen; initData then replaces them.
     */
    private void applyUserBean(UserWorkListBean userWorkListBean) {
        nicknameText.setText(userWorkListBean.getNickname());
        titleText.setText(userWorkListBean.getNickname());

        Glide.with(this).load(userWorkListBean.getAvatar())
                .placeholder(R.drawable.icon_user_head)
                .into(avatarImage);
        Glide.with(this).load(userWorkListBean.getAvatar())
                .placeholder(R.drawable.icon_user_head)
                .into(titleAvatarImage);

        meImage.setVisibility(View.VISIBLE);
        interestText.setText(getActivity().getString(R.string.user_common));
        copyText.setVisibility(View.GONE);
        followCountText.setText("0");
        fansCountText.setText("0");
        likeCountText.setText("0");
        interests = new ArrayList<>();
        FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext());
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setFlexDirection(FlexDirection.ROW);
        tagRecyclerView.setLayoutManager(manager);
        InterestTagAdapter adapter = new InterestTagAdapter(R.layout.item_tag_userinfo_interest, interests);
        tagRecyclerView.setAdapter(adapter);
        followButton.setBackground(context.getResources().getDrawable(R.drawable.selector_round_color_fe6a9e));
        followButtonText.setText("关注");
        followButtonText.setTextColor(context.getResources().getColor(R.color.white));
    }

    /**
     * Unfollow counterpart of requestFollow. It uses the same signed parameters (requestTime, oid,
     * isRet "1"), and the response goes through unfollowCallback.
     */
    private void requestUnfollow(final String oId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("oid", oId);
        params.put("isRet", "1");
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().unfollow(sign,
                params.get("requestTime"), params.get("oid"), params.get("isRet"))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::unfollowCallback)
                .subscribe(result -> {
                }, throwable -> throwable.printStackTrace());
    }

    /**
     * Asks for the signed-in user's member status; only requestTime is signed. The result is
     * applied by memberStatusCallback.
     */
    private void requestMemberStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().getMemberStatus(sign, params.get("requestTime"))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::memberStatusCallback)
                .subscribe(result -> {
                }, throwable -> throwable.printStackTrace());
    }

    /**
     * Toggles following for the shown member. A logged-out user is sent to login. Before userInfo
     * and currentUser are both known the tap does nothing. Matching ids show a toast that one
     * cannot follow oneself. Otherwise the current isFollow decides between the unfollow and
     * follow request.
     */
    private void onFollowClick() {
        if (AppPrefs.isLoggedIn(getActivity())) {
            Log.e("-main-", String.valueOf(userInfo));
            if (userInfo == null || currentUser == null) {
                return;
            }
            String oId = userInfo.getId();
            if (oId.equals(currentUser.getId() + "")) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("不能关注自己");
                return;
            }
            boolean followed = userInfo.getIsFollow() == 2 || userInfo.getIsFollow() == 3;
            if (followed) {
                requestUnfollow(oId);
            } else {
                requestFollow(oId);
            }

        } else {
            toLogin();
        }

    }

    /**
     * 根据已安装应用的包名，获得应用的apk所在路径
     *
     * @param context:上下文对象
     * @param packageName：应用包名
     * @return String: apk文件所在路径
     */
    public static String getApkPath(Context context, String packageName) {
        // Looks up where the named installed package's apk is stored. It returns the sourceDir
        // path, or null when the package is not installed.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            return ai.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requests the full profile for uid. The device id from GetAndroidUniqueMark is added to the
     * map as phone_id before signing, so it is covered by the signature as well as passed to the
     * call. An empty uid is still sent as is.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("uid", uid);

        String phoneCode = GetAndroidUniqueMark.getUniqueId(SuperRecordApplication.getInstance());
        params.put("phone_id", phoneCode);

        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().getUserInfoByPhone(sign,
                params.get("requestTime"), params.get("uid"), phoneCode)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::userInfoCallback)
                .subscribe(result -> {
                }, throwable -> throwable.printStackTrace());
    }

    /**
     * Builds the fragment with its uid and isHome arguments, which initAllMemberViews reads back
     * under the same keys.
     */
    public static PersonInfoFragment newInstance(String uid, boolean isHome) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putBoolean("isHome", isHome);
        PersonInfoFragment fragment = new PersonInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fetches the user level info (gold and level data) with a request signed only over
     * requestTime. The response is handled by userLevelCallback, and a failure resets the VIP
     * views through resetVipState.
     */
    private void requestUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        String requestTime = String.valueOf(System.currentTimeMillis());
        params.put("requestTime", requestTime);
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().getUserLevelInfo(sign, requestTime)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::userLevelCallback)
                .subscribe(result -> {
                }, throwable -> resetVipState(throwable));


    }

    /**
     * Fetches the unread message tags and shows the count on the message dot. Without a network
     * connection it only shows a toast and sends nothing. Request errors show their message in a
     * toast, and the surrounding try catches anything thrown while the request is being built.
     */
    private void loadMessageTags() {
        try {
            if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("当前网络不可用，请检查您的网络连接");
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("requestTime", String.valueOf(System.currentTimeMillis()));
            String sign = NetUtil.getRequestSign(params);
            ApiClient.getInstance().getMessageTags(sign, params.get("requestTime"))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<Result<MessageTagBean>, Object>() {
                        @Override
                        public Object call(Result<MessageTagBean> messageTagBeanResult) {
                            if (messageTagBeanResult.isSuccessful()) {
                                MessageTagBean messageTagBean = messageTagBeanResult.data;
                                showMessageCount(messageTagBean);
                                Log.e("-main-", "messageTagBean===>" + messageTagBean.toString());
                            }
                            return messageTagBeanResult;
                        }
                    }).subscribe(result -> {
            }, throwable -> {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show(throwable.getMessage());
                throwable.getStackTrace();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies userInfo into the header views. The avatar is reloaded only when its URL differs from
     * lastAvatarUrl. An empty avatar shows the default head and background and hides the me image.
     */
    private void bindUserInfo() {
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            if (!userInfo.getAvatar().equals(lastAvatarUrl)) {
                lastAvatarUrl = userInfo.getAvatar();
                Glide.with(this).load(userInfo.getAvatar())
                        .placeholder(R.drawable.icon_user_head)
                        .into(avatarImage);
                Glide.with(this).load(userInfo.getAvatar())
                        .placeholder(R.drawable.icon_user_head)
                        .into(titleAvatarImage);
                meImage.setVisibility(View.VISIBLE);
            }
        } else {
            Glide.with(this)
                    .load(R.mipmap.ic_default_head)
                    .placeholder(R.drawable.icon_user_head)
                    .into(avatarImage);
            Glide.with(this).load(userInfo.getAvatar())
                    .placeholder(R.drawable.icon_user_head)
                    .into(titleAvatarImage);
            zoomImage.setImageResource(R.drawable.bg_mine);
            meImage.setVisibility(View.GONE);
        }
        // A name equal to the phone number is masked. For example, 13812345678 gives "138" +
        // "****" + "5678": the first three characters, then everything from index 7 on. A name
        // shorter than 7 characters would make substring throw here.
        if (userInfo.getName().equals(userInfo.getPhone())) {
            nicknameText.setText(String.format(Locale.CHINA, "%s****%s", userInfo.getName().substring(0, 3),
                    userInfo.getName().substring(7)));
            titleText.setText(String.format(Locale.CHINA, "%s****%s", userInfo.getName().substring(0, 3),
                    userInfo.getName().substring(7)));
        } else {
            nicknameText.setText(userInfo.getName());
            titleText.setText(userInfo.getName());
        }

        // The ID label replaces the interest text, and the copy view gets a click listener that
        // does nothing.
        interestText.setText("ID:" + userInfo.getId());
        copyText.setOnClickListener(v -> {
        });
        followCountText.setText(String.valueOf(userInfo.getFollow()));
        fansCountText.setText(String.valueOf(userInfo.getFans()));
        likeCountText.setText(userInfo.getPraise());
        updateFollowButton();

        buildInterestTags();
    }

    /**
     * Shows the unread count on the dot only when inform_num is above zero; zero or a negative
     * value hides the dot.
     */
    private void showMessageCount(MessageTagBean messageTagBean) {
        int inform_num = messageTagBean.getInform_num();
        if (inform_num > 0) {
            dotNumberText.setVisibility(View.VISIBLE);
            dotNumberText.setText("" + inform_num);
        } else {
            dotNumberText.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the tag list from userInfo, in this order: gender (skipped when empty or "0"),
     * province plus city (only when both are set), a decade label from age, then the interests.
     * When there are no interests, the home page gets a prompt tag instead. A new layout manager
     * and adapter are set each time.
     */
    private void buildInterestTags() {
        interests = new ArrayList<>();
        if (userInfo != null) {

            if (!TextUtils.isEmpty(userInfo.getGender()) && !userInfo.getGender().equals("0")) {
                interests.add(new InterestBean("gender", true, userInfo.getGender()));

            }
            if (!TextUtils.isEmpty(userInfo.getProvince())
                    && !TextUtils.isEmpty(userInfo.getCity())) {
                interests.add(new InterestBean(userInfo.getProvince() + userInfo.getCity()));
            }
            if (userInfo.getAge() > 0) {
                int age = userInfo.getAge();
                // Uses the last two digits of the value: 1995 gives 95 / 10 = 9, so "90后"; 2003
                // gives 3 / 10 = 0, so "00后".
                int num = (age % 100) / 10;
                interests.add(new InterestBean(num + "0后"));
            }
            if (userInfo.getInterest() != null && userInfo.getInterest().size() > 0) {
                List<String> list = userInfo.getInterest();
                for (String interest : list) {
                    interests.add(new InterestBean(interest));
                }
            } else {
                if (isHome) {
                    interests.add(new InterestBean("填写一下兴趣爱好，让志同道合的人发现你"));
                }
            }
        }
        FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext());
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setFlexDirection(FlexDirection.ROW);
        tagRecyclerView.setLayoutManager(manager);
        InterestTagAdapter adapter = new InterestTagAdapter(R.layout.item_tag_userinfo_interest, interests);
        tagRecyclerView.setAdapter(adapter);
    }


    /**
     * Binds the views from rootView and registers this fragment as their click listener. It then
     * configures for the page type: the home page hides back, push and follow controls and shows
     * the actions and member center. Another member's page shows the follow button labelled for
     * following, and shows the back arrow only inside OthersTabHomepageActivity.
     */
    private void initViews() {
        messageLayout = rootView.findViewById(R.id.message_ry);
        settingLayout = rootView.findViewById(R.id.setting_ry);
        shareLayout = rootView.findViewById(R.id.share_ry);
        marketLayout = rootView.findViewById(R.id.market_ry);
        helpLayout = rootView.findViewById(R.id.help_ry);

        walletText = rootView.findViewById(R.id.wallet_tv);
        dotNumberText = rootView.findViewById(R.id.dot_number_tv);
        walletImage = rootView.findViewById(R.id.wallet_iv);
        giftImage = rootView.findViewById(R.id.liwu_iv);
        levelImage = rootView.findViewById(R.id.level_iv);
        memberImage = rootView.findViewById(R.id.member_image);
        meImage = rootView.findViewById(R.id.me_img_iv);
        backImage = rootView.findViewById(R.id.back_iv);
        followButton = rootView.findViewById(R.id.frag_uc_follow_tv);
        pushImage = rootView.findViewById(R.id.push_iv);
        followButtonText = rootView.findViewById(R.id.follow_tv);
        followLayout = rootView.findViewById(R.id.follow_ly);
        fansLayout = rootView.findViewById(R.id.fans_ly);
        likeLayout = rootView.findViewById(R.id.like_ly);
        zoomImage = rootView.findViewById(R.id.uc_zoomiv);
        avatarImage = rootView.findViewById(R.id.uc_avater);
        nicknameText = rootView.findViewById(R.id.frag_uc_nickname_tv);
        interestText = rootView.findViewById(R.id.frag_uc_interest_tv);
        copyText = rootView.findViewById(R.id.copy_tv);
        followCountText = rootView.findViewById(R.id.tv_follow);
        likeCountText = rootView.findViewById(R.id.tv_like);
        fansCountText = rootView.findViewById(R.id.tv_fans);
        titleAvatarImage = rootView.findViewById(R.id.title_uc_avater);
        titleText = rootView.findViewById(R.id.title_uc_title);
        tagRecyclerView = rootView.findViewById(R.id.top_select_tag_top_fy);
        coinText = rootView.findViewById(R.id.cion_tv);



        //会员中心
        actionOtherLayout = rootView.findViewById(R.id.action_other_ly);
        memberCenter= rootView.findViewById(R.id.member_center);
        goToVipText=rootView.findViewById(R.id.go_to_vip);
        monthPriceText=rootView.findViewById(R.id.month_price);
        memberImage.setVisibility(View.GONE);


        memberCenter.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        levelImage.setOnClickListener(this);
        walletText.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        marketLayout.setOnClickListener(this);

        if (isHome) {
            backImage.setVisibility(View.GONE);
            pushImage.setVisibility(View.GONE);
            followButtonText.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
            followButtonText.setText("创作");
            actionOtherLayout.setVisibility(View.VISIBLE);
            memberCenter.setVisibility(View.VISIBLE);

        } else {
            pushImage.setVisibility(View.GONE);
            followButtonText.setText("关注");
            actionOtherLayout.setVisibility(View.GONE);
            if (getActivity() instanceof OthersTabHomepageActivity) {
                backImage.setVisibility(View.VISIBLE);
            }
            memberCenter.setVisibility(View.GONE);
        }

        avatarImage.setOnClickListener(this);
        followButton.setOnClickListener(this);


        monthPriceText.setVisibility(View.GONE);
    }

    /**
     * 关注请求 接口回调数据
     */
    private Object handleFollow(Result result) {
        if (result.isSuccessful()) {
            userInfo.setIsFollow(((FansBean) result.data).getIsFollow());
            RxBus.getInstance().post(new CurrentVideoBeanFollowUser(userInfo.getId(), ((FansBean) result.data).getIsFollow()));
            updateFollowButton();
            TaskReporter.report("8", 1);
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("关注失败!");
        }
        return result;
    }

    /**
     * Same as handleFollow for unfollow, except that no task is reported and the failure toast
     * text differs.
     */
    private Object handleUnfollow(Result result) {
        if (result.isSuccessful()) {
            userInfo.setIsFollow(((FansBean) result.data).getIsFollow());
            RxBus.getInstance().post(new CurrentVideoBeanFollowUser(userInfo.getId(), ((FansBean) result.data).getIsFollow()));
            updateFollowButton();
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("操作失败!");
        }
        return result;
    }


    @Override
    protected void lazyLoad() {
        loadDataIfNeeded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only successful results count. Codes 104 and 276 re-read the signed-in user before
        // loading, so uid follows an account change; code 106 reloads with the current uid. Other
        // codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 104:
                    refreshCurrentUser();
                    break;
                case 276:
                    refreshCurrentUser();
                    break;
                case 106:
                    loadDataIfNeeded();
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        // Dispatches clicks by view id. Actions that need an account send a logged-out user to
        // login: through mainActivity on the home page and through toLogin otherwise. The level,
        // like, follow and fans entries also wait for userInfo where they need it.
        switch (v.getId()) {
            case R.id.member_center: //vip中心
                // mainActivity is only set on the home page, where the member center is visible;
                // other pages hide this view.
                if (AppPrefs.isLoggedIn(getActivity())) {
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("member_type", "personFragment");

                    Map<String, Object> map = new HashMap<>();
                    map.put("type", "personFragment");

                    startActivity(new Intent(getContext(), RecordVipActivity.class));
                } else {
                    mainActivity.toLoginByType(mainActivity);
                }
                break;
            case R.id.help_ry: // 帮助与反馈
                startActivity(new Intent(getContext(), FeedbackHomeActivity.class));
                break;
            case R.id.level_iv: // 等级
                if (isHome) {
                    startActivity(new Intent(getContext(), LevelActivity.class));
                }
                break;
            case R.id.like_ly: // 喜欢
                if (AppPrefs.isLoggedIn(getActivity())) {
                    if (userInfo == null) {
                        break;
                    }
                    // 点赞提示弹窗
                    PraiseDialog dialog = new PraiseDialog(getContext(), userInfo.getPraise());
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } else {
                    if (isHome) {
                        mainActivity.toLoginByType(mainActivity);
                    } else {
                        toLogin();
                    }
                }
                break;
            case R.id.share_ry: // 分享应用
                shareApp();
                break;
            case R.id.market_ry: // 应用市场

                // The market dialog offers three actions: close; complain, which opens the
                // feedback screen; and praise, which opens this app's store page through a market:
                // URI.
                final MarketDialog marketDialog = new MarketDialog(getActivity());
                marketDialog.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        marketDialog.dismiss();
                    }
                });
                marketDialog.setComplaintListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        marketDialog.dismiss();
                        // 跳转反馈
                        startActivity(new Intent(getActivity(), FeedBackActivity.class));
                    }
                });

                marketDialog.setPraiseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        marketDialog.dismiss();
                        try {
                            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.setStyle(new BlackToastStyle());
                            ToastUtils.show("您的手机没有安装Android应用市场");
                            e.printStackTrace();
                        }
                    }
                });
                marketDialog.show();
                break;
            case R.id.wallet_tv:
                if (AppPrefs.isLoggedIn(getActivity())) {
                    startActivity(new Intent(getContext(), WalletActivity.class));
                } else {
                    mainActivity.toLoginByType(mainActivity);
                }
                break;
            case R.id.message_ry:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.setting_ry:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;

            case R.id.follow_ly: //  关注列表
                if (AppPrefs.isLoggedIn(getActivity())) {
                    if (userInfo == null) {
                        break;
                    }
                    Intent followerIntent = new Intent(getActivity(), UserFansAndFollowListActivity.class);
                    followerIntent.putExtra("type", "2");
                    // Before the profile has loaded the tap does nothing. The id is expected to be
                    // numeric: Integer.parseInt throws NumberFormatException otherwise. Type "2"
                    // opens the follow list.
                    followerIntent.putExtra("uid", Integer.parseInt(userInfo.getId()));
                    followerIntent.putExtra("name", userInfo.getName());
                    startActivity(followerIntent);
                } else {
                    // 未登录状态下 点击关注栏目,需要先登录
                    if (isHome) {
                        mainActivity.toLoginByType(mainActivity);
                    } else {
                        toLogin();
                    }

                }
                break;
            case R.id.fans_ly: // 粉丝列表
                if (AppPrefs.isLoggedIn(getActivity())) {
                    if (userInfo == null) {
                        break;
                    }
                    Intent intent = new Intent(getActivity(), UserFansAndFollowListActivity.class);
                    // Type "1" opens the fans list; the id must be numeric for the same parseInt
                    // reason as in the follow list case.
                    intent.putExtra("type", "1");
                    intent.putExtra("uid", Integer.parseInt(userInfo.getId()));
                    intent.putExtra("name", userInfo.getName());
                    startActivity(intent);
                } else {
                    if (isHome) {
                        mainActivity.toLoginByType(mainActivity);
                    } else {
                        toLogin();
                    }
                }
                break;
            case R.id.back_iv: // 返回
                getActivity().finish();
                break;

            case R.id.frag_uc_follow_tv: // 关注
                // On the home page this button opens video publishing for a logged-in user; on
                // another member's page it toggles following.
                if (isHome) {
                    if (AppPrefs.isLoggedIn(getActivity())) {
                        startActivity(new Intent(getActivity(), VideoPublishSelectActivity.class));
                    } else {
                        mainActivity.toLoginByType(mainActivity);
                    }
                } else {
                    onFollowClick();
                }
                break;

            case R.id.uc_avater: // 头像

                // A logged-in avatar tap does nothing; only logged-out taps go to login.
                if (AppPrefs.isLoggedIn(getActivity())) {

                } else if (isHome) {
                    mainActivity.toLoginByType(mainActivity);
                } else {
                    toLogin();
                }
                break;
        }

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_person_new;
    }

    /**
     * Re-reads the stored user and, when one exists, shows that user's profile. With no stored
     * user, uid is left unchanged before loading.
     */
    public void refreshCurrentUser() {
        currentUser = AppPrefs.getUser(getContext());
        if (currentUser != null) {
            uid = currentUser.getId() + "";
        }
        loadDataIfNeeded();
    }

    /**
     * Builds the works and likes tabs for uid. The flag passed to both is true on the home page,
     * or when uid equals the signed-in user's id; it is false for anyone else or when nobody is
     * logged in. For example, isHome false, signed-in id 12 and uid "12" give true.
     */
    public List<Fragment> createTabFragments() {
        List<Fragment> list = new ArrayList<>();
        boolean others = isHome;
        if (!others && (currentUser == null || !String.valueOf(currentUser.getId()).equals(uid))) {
            others = false;
        } else {
            others = true;
        }
        list.add(new WorksFragment(uid, others));
        list.add(new LikesFragment(uid, others));
        return list;
    }

    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        // isHome must be read before initViews, which branches on it, and uid must be final before
        // initLoaders, whose tab fragments capture it.
        isHome = getArguments().getBoolean("isHome");
        uid = getArguments().getString("uid");
        currentUser = AppPrefs.getUser(getContext());
        initViews();
        if (isHome) {
            if (AppPrefs.isLoggedIn(getActivity())) {
                uid = currentUser.getId() + "";
                if (currentUser != null) {
                    uid = currentUser.getId() + "";
                }
                // A cached profile JSON is bound at once so the home page shows data before the
                // network answers. requestUserInfo then refreshes the level data.
                if (!TextUtils.isEmpty(AppPrefs.getUserInfoBean(getActivity()))) {
                    userInfo = GsonUtils.getObjFromJSON(AppPrefs.getUserInfoBean(getActivity()), UserInfo.class);
                    if (userInfo != null) {
                        bindUserInfo();
                    }
                }
                requestUserInfo();
            } else {
                resetUserView();
            }
            // The home page assumes a MainNewActivity host; this cast throws for any other host.
            mainActivity = (MainNewActivity) getActivity();
        } else {
            if (getActivity() instanceof OthersTabHomepageActivity) {
                othersActivity = (OthersTabHomepageActivity) getActivity();
            } else if (getActivity() instanceof GameCircleActivity) {
                gameCircleActivity = (GameCircleActivity) getActivity();
            }
        }
        initLoaders();
        initPresenters();
        // Video and follow events are only listened to inside a game-circle activity, where the
        // shown author changes with the current video.
        if (!isHome && getActivity() instanceof GameCircleActivity) {
            subscriptions.add(RxBus.getInstance().toObservable(CurrentVideoBean.class)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .unsubscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(currentVideoBean -> onVideoBeanUpdated(currentVideoBean)));

            subscriptions.add(RxBus.getInstance().toObservable(CurrentVideoBeanFollow.class)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .unsubscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(currentVideoBeanFollow -> onFollowChanged(currentVideoBeanFollow)));
        }
        // Integer codes go to onEventCode on the home page and to onUserCodeEvent everywhere else.
        if (isHome) {
            subscriptions.add(RxBus.getInstance()
                    .toObservable(Integer.class)
                    .subscribe(event -> onEventCode(event)));
        } else {
            subscriptions.add(RxBus.getInstance()
                    .toObservable(Integer.class)
                    .subscribe(event -> onUserCodeEvent(event)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends every bus subscription so no event reaches views that no longer exist. In RxJava 1
        // a CompositeSubscription that has been unsubscribed also unsubscribes anything added to
        // it later.
        subscriptions.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the logged-in home page resumes, it reloads the profile and member status.
        // Message counts are only fetched once a profile has been loaded.
        if (AppPrefs.isLoggedIn(getActivity())) {
            if (isHome) {
                initData();
                requestMemberStatus();
                if (userInfo != null) {
                    loadMessageTags();
                }

            }
        }

    }

    private void initPresenters() {
    }

    private void initLoaders() {
        // The works and likes grids of the profile shown.
        ViewPager pager = rootView.findViewById(R.id.works_view_pager);
        // The tab titles are given in the same order as the fragments returned by
        // createTabFragments, so works comes first and likes second.
        pager.setAdapter(new CommPagerAdapter(getChildFragmentManager(), createTabFragments(), Arrays.asList("作品", "喜欢")));
        ((TabLayout) rootView.findViewById(R.id.works_tab_layout)).setupWithViewPager(pager);
    }

    /**
     * This and the four methods after it adapt the handle/update methods into Rx map steps: each
     * runs its handler and returns the Result unchanged.
     */
    public Object userInfoCallback(Result result) {
        handleUserInfo(result);
        return result;
    }

    public Object userLevelCallback(Result result) {
        handleUserLevel(result);
        return result;
    }

    public Object memberStatusCallback(Result result) {
        updateMemberStatus(result);
        return result;
    }

    public Object followCallback(Result result) {
        handleFollow(result);
        return result;
    }

    public Object unfollowCallback(Result result) {
        handleUnfollow(result);
        return result;
    }

    /**
     * Renders the interest tags: each row shows the tag name, except that a gender tag shows a sex
     * label and icon.
     */
    public class InterestTagAdapter extends BaseQuickAdapter<InterestBean, BaseViewHolder> {

        public InterestTagAdapter(int layoutResId, @Nullable List<InterestBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, InterestBean item) {
            helper.setText(R.id.title_tv, item.getName());
            ImageView sexIv = helper.getView(R.id.icon_sex);
            if (item.isSex()) {
                sexIv.setVisibility(View.VISIBLE);
                // Gender "1" shows the male label and icon; any other value, including an
                // unexpected one, falls to the female branch.
                switch (item.getGender()) {
                    case "1":
                        helper.setText(R.id.title_tv, "男");
                        sexIv.setImageResource(R.mipmap.icon_nan);
                        break;
                    default:
                        helper.setText(R.id.title_tv, "女");
                        sexIv.setImageResource(R.mipmap.cion_nv);
                        break;
                }

            } else {
                sexIv.setVisibility(View.GONE);

            }
        }
    }

}
