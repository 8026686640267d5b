/*
 * Shows a wallet page with four tabs, each a WalletListFragment in a ViewPager2 built from a title
 * and a numeric type code. init binds the views, builds the fragment list, and attaches an adapter
 * and a TabLayoutMediator. It can then jump to the last tab from the "index" extra.
 */
package com.galsavan.superrecord.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.fragment.WalletListFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包页面
 */
public class WalletInfoActivity extends BaseActivity {


    private RelativeLayout rlTop;
    private ImageView backImg;
    private TextView titleTv;
    /**
     * Read from the launching intent's "index" extra; it defaults to 0 when absent.
     */
    int index =0;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private List<Fragment> fragments;

    /**
     * Labels by position: entry i labels fragment i from buildFragments, so the two lists must
     * keep the same length and order.
     */
    private static final String[] tabTitles = {"全部", "支出", "收入", "提现"};


    @Override
    public void init() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.colorPrimary).statusBarDarkFont(false).init();
        index = getIntent().getIntExtra("index",0);
        rlTop = findViewById(R.id.rl_top);
        backImg = findViewById(R.id.back_img);
        titleTv = findViewById(R.id.tv_title);
        tabLayout = findViewById(R.id.uc_tablayout);
        viewPager = findViewById(R.id.look_viewpager);
        backImg.setOnClickListener(this::onBackClick);
        initViewPager();
        // Only 3 triggers a jump, selecting the fourth tab. Any other value leaves the pager on
        // its first page.
        if(index ==3){
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_wallet_info;
    }



    private void initViewPager() {
        // Any exception here is only printed, and the pager stays in whatever state it reached.
        try {
            // Must run before setAdapter, because the adapter reads fragments for its size and its
            // pages.
            fragments = buildFragments();

            MyAdapter myAdapter = new MyAdapter(this);
            viewPager.setAdapter(myAdapter);
            TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
                tab.setText(tabTitles[position]);
            });
            mediator.attach();
            // With four tabs, a limit of 4 keeps every page created and retained.
            viewPager.setOffscreenPageLimit(tabTitles.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        0 全部
        1 收入
        2 支出
        3 提现
         */
    public List<Fragment> buildFragments() {
        // The type code differs from the position: position 1 is type 2 and position 2 is type 1,
        // matching the code list above.
        List<Fragment> items = new ArrayList<>();
        items.add(WalletListFragment.newInstance("全部", 0));
        items.add(WalletListFragment.newInstance("支出", 2));
        items.add(WalletListFragment.newInstance("收入", 1));
        items.add(WalletListFragment.newInstance("提现", 3));
        return items;
    }

    private void onBackClick(View View) {
        onBackPressed();
    }

    public class MyAdapter extends FragmentStateAdapter {

        public MyAdapter(@NonNull WalletInfoActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the pre-built instance for that position rather than creating a new one.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

}
