/*
 * Shows the feedback home screen: a transparent status bar with a spacer view sized to match it, a
 * banner and bottom bar that open the feedback form, a link to the help screen, and two swipeable
 * tabs backed by FeedBackFragment pages. init looks up the views, registers this activity as their
 * click listener, sizes the spacer, and then builds the fragment list before the pager adapter is
 * attached. The order matters because MyAdapter reads the activity's fragments field directly
 * rather than receiving its own copy.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.fragment.FeedBackFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class FeedbackHomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The order must match the fragments added in initFragments, "most popular" first and "newest"
     * second. TabLayoutMediator labels the tab at position i with tabTitles[i], so a fragment
     * beyond this array's length would throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] tabTitles = new String[]{"最热", "最新"};

    private RelativeLayout topLayout;
    private ImageView backImage;
    private LinearLayoutCompat bottomLayout;
    private TextView nextButton;
    private AppBarLayout appBar;
    private LinearLayoutCompat showMoreLayout;
    private TabLayout tabLayout;
    private ImageView bannerImage;
    private ViewPager2 viewPager;
    private View statusBarView;

    /**
     * Shared with MyAdapter, which serves pages straight from this list by position.
     */
    List<Fragment> fragments = new ArrayList<>();
    int defaultTab = 1;
    int currentIndex = 0;

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.clear();
        // Index 0 is the popular page with type 1, and index 1 is the newest page with type 2,
        // matching the tab titles by position.
        fragments.add(FeedBackFragment.newInstance("最热", 1));
        fragments.add(FeedBackFragment.newInstance("最新", 2));
    }

    private void initTabs() {
        MyAdapter adapter = new MyAdapter(this);
        viewPager.setAdapter(adapter);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(tabTitles[position])).attach();
        // The offscreen limit equals the tab count (2), so the page not shown stays attached
        // instead of being rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(tabTitles.length);
    }

    private void adjustStatusBarHeight() {
        // The cast assumes the spacer sits inside a RelativeLayout. Any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        // The params are set again so the new height takes effect on the next layout pass.
        statusBarView.setLayoutParams(layoutParams);
    }

    @Override
    public void init() {
        // Content is drawn under a transparent status bar with fitsSystemWindows off, which is why
        // the spacer is resized below.
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .fitsSystemWindows(false)
                .statusBarDarkFont(false)
                .init();
        statusBarView = findViewById(R.id.tttt);
        viewPager = findViewById(R.id.look_viewpager);
        bannerImage = findViewById(R.id.banner_iv);
        topLayout = findViewById(R.id.rl_top);
        backImage = findViewById(R.id.back_img);
        bottomLayout = findViewById(R.id.bot_ly);
        nextButton = findViewById(R.id.next_btn);
        appBar = findViewById(R.id.app_bar);
        showMoreLayout = findViewById(R.id.show_more_ly);
        tabLayout = findViewById(R.id.user_home_tab_layout);

        //监听
        bottomLayout.setOnClickListener(this);
        bannerImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        showMoreLayout.setOnClickListener(this);

        // This must run after statusBarView has been looked up above.
        adjustStatusBarHeight();
        //fragment初始化
        initFragments();
        // This must follow initFragments, because the adapter's item count and pages come from the
        // fragments list.
        initTabs();

    }

    @Override
    public int getLayout() {
        return R.layout.activity_feedback_home;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            // The banner and the bottom bar share one target and both open the feedback form.
            case R.id.banner_iv:
            case R.id.bot_ly:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.show_more_ly:
                startActivity(new Intent(this, HelpOrFeedbackActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * MyAdapter is an inner class so it can read the enclosing activity's fragments.
     * createFragment returns the stored instance rather than building a new one.
     */
    public class MyAdapter extends FragmentStateAdapter {
        public MyAdapter(@NonNull FeedbackHomeActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }
}
