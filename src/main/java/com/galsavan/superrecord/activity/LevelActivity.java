/*
 * Shows the signed-in user's name, avatar, level badge and experience progress above a two-page
 * tab pager of LevelFragment instances. init styles the status bar and then calls initViews, which
 * binds the views, builds the pager and starts the level-info request, but only when stored user
 * info parses. onLevelInfoResult leads to handleLevelInfo, which sets the badge, caches the info
 * in AppPrefs and then requests the level list, handing the info to LevelUserInfoCallback.
 * onLevelListResult leads to showExpText, which needs both responses. Each network chain runs on
 * the io scheduler and switches to the main thread before it touches views.
 */
package com.galsavan.superrecord.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.LevelBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.UserInfo;
import com.galsavan.superrecord.bean.UserLevelInfoBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.fragment.LevelFragment;
import com.galsavan.superrecord.utils.GlideUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.tabs.TabLayout;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LevelActivity extends BaseActivity {

    private TextView userNameText;

    private RelativeLayout middleLayout;

    private CircleImageView userHeadImage;

    private ImageView levelImage;

    private TextView userDesText;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private TextView userNameTitle;

    private ImageView backImage;

    /**
     * Indexed by pager position in getPageTitle, so it must stay the same length and order as the
     * fragments list built in initViews.
     */
    private String[] tabTitles = new String[]{"等级成长","升级攻略"};

    private void initViews(){

        middleLayout = findViewById(R.id.middle_ry);
        userHeadImage = findViewById(R.id.user_head_iv);
        userNameText = findViewById(R.id.user_name_tv);
        levelImage = findViewById(R.id.level_iv);
        userDesText = findViewById(R.id.user_des_tv);
        tabLayout = findViewById(R.id.id_tab_layout);
        userNameTitle = findViewById(R.id.tv_user_name);
        viewPager = findViewById(R.id.id_view_pager);
        backImage = findViewById(R.id.back_img);


        backImage.setOnClickListener(this::onBackClick);


        // Page order is fixed here: position 0 is LevelFragment(true) and position 1 is
        // LevelFragment(false).
        List<Fragment> fragments = new ArrayList<>();
        Fragment fragment1 = new LevelFragment(true);
        Fragment fragment2 = new LevelFragment(false);
        fragments.add(fragment1);
        fragments.add(fragment2);

        // The adapter returns the same pre-built instances from getItem instead of creating a
        // fragment per call.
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
                return tabTitles[position];
            }
        });

        // Builds the tabs from the adapter's page titles, so it has to run after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        // If no user info is stored, or the JSON does not parse to a UserInfo, the header stays
        // unfilled and no level request is sent.
        if (!TextUtils.isEmpty(AppPrefs.getUserInfoBean(this))) {
            UserInfo userInfoBean = GsonUtils.getObjFromJSON(AppPrefs.getUserInfoBean(this), UserInfo.class);
            if (userInfoBean != null) {
                // A name equal to the phone number is masked: "12345678901" keeps the first three
                // characters and everything from index 7, giving "123****8901".
                if (userInfoBean.getName().equals(userInfoBean.getPhone())) {
                    userNameText.setText(String.format(Locale.CHINA, "%s****%s", userInfoBean.getName().substring(0, 3), userInfoBean.getName().substring(7)));
                } else {
                    userNameText.setText(userInfoBean.getName());
                }
                // The placeholder drawable is shown in the avatar view while Glide loads the URL.
                RequestBuilder<android.graphics.drawable.Drawable> _options = Glide.with(this).
                        load(userInfoBean.getAvatar());
                _options.placeholder(R.drawable.icon_user_head).into(userHeadImage);

                fetchUserLevel();
            }
        }

    }

    private void onBackClick(View view){
        finish();
    }

    private void fetchUserLevel() {
        Map<String, String> map = new HashMap<>();
        // The timestamp goes into the map that is signed, and the same value is read back from the
        // map for the request, so the signature and the sent parameter match.
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String sign = NetUtil.getRequestSign(map);

        ApiClient.getInstance()
                .getUserLevelInfo(sign, map.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new LevelResultCallback(this))
                .subscribe(userLevelInfoBeanObjectResult -> {
                }, Throwable::printStackTrace);


    }



    @Override
    public void init() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_191B25)
                .statusBarDarkFont(false)
                .init();

        initViews();
    }

    /**
     * Writes the experience line and hands back the same result object unchanged.
     */
    public Object onLevelListResult(UserLevelInfoBean bean, Result<List<LevelBean>> result) {

        showExpText(bean, result);

        return result;
    }

    /**
     * Applies the level info and hands back the same result object unchanged.
     */
    public Object onLevelInfoResult(Result<UserLevelInfoBean> result) {

        handleLevelInfo(result);

        return result;
    }

    private Object handleLevelInfo(Result<UserLevelInfoBean> result) {
        // On failure nothing is updated and the level list is never requested.
        if (result.isSuccessful()) {
            GlideUtils.setLevelImage(levelImage, result.data.getLevel());
            AppPrefs.setLevelInfo(this, GsonUtils.beanToJSONString(result.data));

            // Requests the level list, passing this info along so the list response can be matched
            // to the user's level.
            uploadLevelInfo(result.data);

        }
        return result;
    }

    private void uploadLevelInfo(UserLevelInfoBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String sign = NetUtil.getRequestSign(map);

        ApiClient.getInstance().getLevelList(sign, map.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new LevelUserInfoCallback(this, bean))
                .subscribe(userLevelInfoBeanObjectResult -> {
                }, Throwable::printStackTrace);
    }


    // Shows the user's exp, followed by the exp needed for the next level if there is one
    private Object showExpText(UserLevelInfoBean userInfoBean, Result<List<LevelBean>> result) {
        if (result.isSuccessful()) {
            // The whole level list is cached, even when the user's level is not found in it.
            AppPrefs.setLevelConfig(this, GsonUtils.beanToJSONString(result.data));
            // Example: user level 2 with exp 150 and a list of levels 1, 2 and 3 with exp 0, 100
            // and 300 matches j = 1, so the text reads 150/300. At the last level only the current
            // exp is shown. When no level matches, the text is left unchanged.
            for (int j = 0; j < result.data.size(); j++) {
                if (userInfoBean.getLevel() == result.data.get(j).getLevel()) {
                    if (j + 1 < result.data.size()) {
                        userDesText.setText("经验值 " + userInfoBean.getExp() + "/" + result.data.get(j + 1).getExp());
                    } else {
                        userDesText.setText("经验值 " + userInfoBean.getExp());
                    }
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_level;
    }
}
