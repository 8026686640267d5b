/*
 * Shows a user's follow list and fans list as two tabs in a ViewPager and opens on the tab chosen
 * by the "type" extra. init loads the logged-in user from saved JSON and reads the "type", "uid"
 * and "name" extras. When "uid" differs from the logged-in user's id, init switches the titles to
 * the third-person form. setupViews then builds both fragments for that uid, sets the header name
 * and attaches the pager to the tab layout.
 */
package com.galsavan.superrecord.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.UserInfo;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.fragment.FansFragment;
import com.galsavan.superrecord.fragment.FollowFragment;
import com.galsavan.superrecord.utils.GsonUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class UserFansAndFollowListActivity extends BaseActivity {

    private ImageView backImg;
    /**
     * The order must match the fragment order in setupViews: index 0 is the follow list and index
     * 1 is the fans list.
     */
    private String[] titles = {"关注","粉丝"};
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Set to -1 when the extra is absent, and then passed on to the fragments as "-1".
     */
    private int userId;
    private String userName;
    private TextView userNameTv;
    private String listType;
    private UserInfo currentUser = null;

    @Override
    public int getLayout() {
        //好友关注/粉丝列表
        return R.layout.activity_fans_follow_list;
    }

    @Override
    public void init() {
        setWhiteStatus();

        if (!TextUtils.isEmpty(AppPrefs.getUserInfoBean(this))) {
            currentUser =  GsonUtils.getObjFromJSON(AppPrefs.getUserInfoBean(this), UserInfo.class);
        }

        listType = getIntent().getStringExtra("type");
        userId = getIntent().getIntExtra("uid", -1);
        userName = getIntent().getStringExtra("name");

        // Compares the stored string id with the uid as text. For example, an id of "42" with uid
        // 42 is treated as the same user and keeps the default titles.
        if (currentUser != null && !currentUser.getId().equals("" + userId)) {
            titles = new String[]{"TA的关注","TA的粉丝"};
        }

        setupViews();
    }

    private void setupViews() {
        tabLayout = findViewById(R.id.id_tab_layout);
        userNameTv = findViewById(R.id.tv_user_name);
        viewPager = findViewById(R.id.id_view_pager);
        backImg = findViewById(R.id.back_img);
        backImg.setOnClickListener(this::onBackClick);
        fragments = new ArrayList<>();

        // The lists ask the server with its codes (1 follow, 2 fans); the "type" extra below uses
        // the other way round to pick the page.
        FollowFragment follow = new FollowFragment("1",""+userId);
        FansFragment fan = new FansFragment("2",""+userId);
        fragments.add(follow);
        fragments.add(fan);
        // On your own list, the header shows the passed name or falls back to "TA的好友". For another
        // user it always shows "TA的好友". With no stored user, it shows the name only when one was
        // passed.
        if (currentUser != null) {
            if (currentUser.getId().equals(""+userId)) {
                if(!TextUtils.isEmpty(userName)) {
                    userNameTv.setText(userName);
                }else {
                    userNameTv.setText("TA的好友");
                }
            }else {
                userNameTv.setText("TA的好友");
            }
        }else {
            if(!TextUtils.isEmpty(userName)) {
                userNameTv.setText(userName);
            }
        }

        // Serves the fragments built above. getPageTitle indexes `titles`, so both arrays must
        // stay the same length.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

        });
        tabLayout.setupWithViewPager(viewPager);

        // Any value other than "1" or "2" leaves the pager on its first page.
        if (listType.equals("2")) {
            viewPager.setCurrentItem(0, true);
        }else if(listType.equals("1")) {
            viewPager.setCurrentItem(1, true);
        }
    }

    private void onBackClick(View view) {
        finish();
    }
}
