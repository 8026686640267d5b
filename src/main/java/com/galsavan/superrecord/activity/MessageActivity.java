package com.galsavan.superrecord.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.MessageTagBean;
import com.galsavan.superrecord.bean.PushEventBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.TabEntity;
import com.galsavan.superrecord.fragment.MessageCommentFragment;
import com.galsavan.superrecord.fragment.MessageLikeFragment;
import com.galsavan.superrecord.fragment.MessageListFragment;
import com.galsavan.superrecord.fragment.MessageNoticeFragment;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.tab.CommonTabLayout;
import com.galsavan.superrecord.view.tab.CustomTabEntity;
import com.galsavan.superrecord.view.tab.OnTabSelectListener;
import com.google.android.material.tabs.TabLayout;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MessageActivity extends BaseActivity {

    private CommonTabLayout tabLayout;
    private ViewPager2 viewPager;
    private TabLayout.Tab tab;
    private MessageListFragment fansFragment;
    private MessageLikeFragment likeFragment;
    private MessageCommentFragment commentFragment;
    private MessageNoticeFragment noticeFragment;
    private ImageView backImg;
    private List<Fragment> fragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private MessageTagBean tagBean = new MessageTagBean();
    private boolean isFirstFansViewed;
    private boolean isFirstLikeViewed;
    private boolean isFirstCommentViewed;
    private boolean isFirstNoticeViewed;
    private String[] tabTitles = new String[]{"粉丝", "点赞", "评论", "通知"};
    public static MessageActivity newInstance() {
        return new MessageActivity();
    }
    private List<CustomTabEntity> createTabEntities() {
        int[] unselectedIcons = {R.mipmap.ic_fans_unselected, R.mipmap.ic_praise_unselected,
                R.mipmap.ic_comment_unselected, R.mipmap.ic_notice_unselected};
        int[] selectedIcons = {R.mipmap.ic_fans_selected, R.mipmap.ic_praise_selected,
                R.mipmap.ic_comment_selected, R.mipmap.ic_notice_selected};
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], selectedIcons[i], unselectedIcons[i]));
        }
        return tabEntities;
    }
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.clear();
        fansFragment = MessageListFragment.newInstance(tabTitles[0], 0);
        likeFragment = MessageLikeFragment.newInstance(tabTitles[1], 1);
        commentFragment  = MessageCommentFragment.newInstance(tabTitles[2],2);
        noticeFragment = MessageNoticeFragment.newInstance(tabTitles[3],3);
        fragments.add(fansFragment);
        fragments.add(likeFragment);
        fragments.add(commentFragment);
        fragments.add(noticeFragment);
    }
    /**
     * 加载消息数量
     */
    private void loadMessageTags() {
        try {
            if (!DeviceUtils.isNetworkAvailable(this)) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("当前网络不可用，请检查您的网络连接");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("requestTime", String.valueOf(System.currentTimeMillis()));

            String sign = NetUtil.getRequestSign(params);

            ApiClient.getInstance()
                    .getMessageTags(sign, params.get("requestTime"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<Result<MessageTagBean>, Object>() {
                        @Override
                        public Object call(Result<MessageTagBean> messageTagBeanResult) {
                            if (messageTagBeanResult.isSuccessful()){
                                tagBean = messageTagBeanResult.data;
                                // 更新 Tab 的消息提示
                                showTagBadges(tagBean);
                                Log.e("-main-","messageTagBean===>"+tagBean.toString());
                            }
                            return messageTagBeanResult;
                        }
                    })
                    .subscribe(result -> {


                    }, throwable -> {

                        throwable.getStackTrace();
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void showTagBadges(MessageTagBean tagBean) {
        if (tagBean.getFans_num() != 0) {
            tabLayout.showMsg(0, tagBean.getFans_num());
            tabLayout.setMsgMargin(0, -5, 0);
        }
        if (tagBean.getZan_num() != 0) {
            tabLayout.showMsg(1, tagBean.getZan_num());
            tabLayout.setMsgMargin(1, -5, 0);
        }
        if (tagBean.getComment_num() != 0) {
            tabLayout.showMsg(2, tagBean.getComment_num());
            tabLayout.setMsgMargin(2, -5, 0);
        }
        if (tagBean.getInfo_num() != 0) {
            tabLayout.showMsg(3, tagBean.getInfo_num());
            tabLayout.setMsgMargin(3, -5, 0);
        }
    }
    public class MyAdapter extends FragmentStateAdapter {

        public MyAdapter(@NonNull MessageActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

    private void initViewPager() {
        // 设置CommonTabLayout的数据
        tabLayout.setTabData(tabEntities);

        MyAdapter adapter = new MyAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(tabTitles.length);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Log.e("-main-","position===>"+position);
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
                // No action on reselect
            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                tabLayout.setCurrentTab(position);
                // 当页面切换时，更新消息数量
                if (position == 0) {
                    if (!isFirstFansViewed) {
                        markMessageRead(1);
                    }
                } else if (position == 1) {
                    if (!isFirstLikeViewed) {
                        markMessageRead(2);
                    }
                } else if (position == 2) {
                    if (!isFirstCommentViewed) {
                        markMessageRead(3);
                    }
                } else if (position == 3) {
                    if (!isFirstNoticeViewed) {
                        markMessageRead(4);
                    }
                }
            }
        });
    }
    public void initViews() {
        tabLayout = findViewById(R.id.message_tab_layout);
        viewPager = findViewById(R.id.message_viewpager);
        backImg = findViewById(R.id.back_img);
        backImg.setOnClickListener(view -> onBackClick(view));
        // 初始化数据
        createTabEntities();
        initFragments();
        initViewPager();
        loadMessageTags();
        markMessageRead(1);
        PushEventBean pushEventBean = new PushEventBean(getIntent().getIntExtra("index",3));
        selectPage(pushEventBean);
    }
    public void selectPage(PushEventBean pushEventBean) {
        int index = pushEventBean.getIndex();
        if (index == 1) {
            viewPager.setCurrentItem(1, false);
        } else if (index == 2) {
            viewPager.setCurrentItem(2, false);
        } else if (index == 3) {
            viewPager.setCurrentItem(0, false);
        }else if (index == 4){
            viewPager.setCurrentItem(3, false);
        }

    }
    @Override
    public void init() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true).init();
        initViews();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_message;
    }
    private void onBackClick(View view){
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private Object markFirstViewed(int type, Result result) {
        if (!result.isSuccessful()) {
            return result;
        }
        // Update the appropriate flag and UI based on the type
        switch (type) {
            case 1:
                isFirstFansViewed = true;
                // 更新 Tab 的消息提示
                tabLayout.hideMsg(0);
                Log.e("-main-","isFirstFans===>"+result.toString());
                break;
            case 2:
                isFirstLikeViewed = true;
                // 更新 Tab 的消息提示
                tabLayout.hideMsg(1);
                Log.e("-main-","isFirstLike===>"+result.toString());
                break;
            case 3:
                isFirstCommentViewed = true;
                // 更新 Tab 的消息提示
                tabLayout.hideMsg(2);
                Log.e("-main-","isFirstComment===>"+result.toString());
                break;
            case 4:
                isFirstNoticeViewed = true;
                // 更新 Tab 的消息提示
                tabLayout.hideMsg(3);
                Log.e("-main-","isFirstNotice===>"+result.toString());
                break;
            default:
                break;
        }

       RxBus.getInstance().post(9898);

        return result;
    }
    /**
     * 更新消息读取状态
     */
    private void markMessageRead(int type) {
        try {
            if (!DeviceUtils.isNetworkAvailable(this)) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("当前网络不可用，请检查您的网络连接");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("requestTime", String.valueOf(System.currentTimeMillis()));
            params.put("type", String.valueOf(type));
            String sign = NetUtil.getRequestSign(params);
            ApiClient.getInstance().fetchTypeString(sign, params.get("requestTime"),type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new MessageActivityPositionResultFunc(this,type))
                    .subscribe(result -> {
                        //1-粉丝 2-点赞 3-评论 4-通知
                    }, throwable -> {
                        throwable.getStackTrace();
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public Object handleResult(int type, Result result) {
        markFirstViewed(type, result);
        return result;
    }
}
