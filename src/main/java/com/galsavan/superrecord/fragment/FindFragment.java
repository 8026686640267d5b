/*
 * Hosts two list pages, a follow feed and a recommend feed, in a ViewPager2 driven by a TabLayout.
 * The selected tab is styled bold at 18sp and the others normal at 16sp. initAllMemberViews binds
 * views, builds both FindListFragment instances, subscribes to RxBus publish and scroll events and
 * sizes the status bar spacer. lazyLoad then attaches the adapter and the tab mediator, which read
 * the fragment list built earlier. ScrollEventBean events switch swiping on or off, and both page
 * scrolls and onResume call Jzvd.goOnPlayOnPause.
 */
package com.galsavan.superrecord.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.Jzvd;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.SearchActivity;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.base.BaseLoadLazyFragment;
import com.galsavan.superrecord.bean.PublishSuccessBean;
import com.galsavan.superrecord.bean.ScrollEventBean;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.WatchVIdeoGoldBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.CircularProgressView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 发现
 */
@Deprecated
public class FindFragment extends BaseLoadLazyFragment implements View.OnClickListener {

    /**
     * Static, so the last scrolled page index is visible across instances. During a drag it holds
     * the left-hand page position reported by onPageScrolled.
     */
    public static int currentPage = 1;
    /**
     * Holds the instances MyAdapter returns; its size also drives the tab styling loops.
     */
    List<Fragment> fragments = new ArrayList<>();
    private ImageView searchView;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private LinearLayout titleLayout, topBg;
    /**
     * Tab to select when the pager is set up; if it is still null then, index 1, the recommend
     * tab, is used.
     */
    private TabLayout.Tab selectedTab;
    private int tabIndex = 0;
    private long lastClickTime = 0;
    private FindListFragment followFragment;
    private FindListFragment recommendFragment;
    private User user;
    boolean scrollEnabled = true;

    private Subscription scrollSubscription;
    private Subscription publishSubscription;

    private View statusBarView;
    /**
     * Titles in page order: index 0 matches followFragment and index 1 matches recommendFragment.
     */
    private static final String[] tabTitles = new String[]{"关注", "推荐"};

    public static FindFragment newInstance() {
        FindFragment fragment = new FindFragment();
        return fragment;
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_find;
    }

    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        user = AppPrefs.getUser(getContext());
        searchView = rootView.findViewById(R.id.search_iv);
        tabLayout = rootView.findViewById(R.id.user_home_tab_layout);
        viewPager = rootView.findViewById(R.id.look_viewpager);
        titleLayout = rootView.findViewById(R.id.title_v);
        topBg = rootView.findViewById(R.id.top_bg);
        statusBarView = rootView.findViewById(R.id.tttt);
        coinLayout = rootView.findViewById(R.id.get_cion_ry);
        progressView = rootView.findViewById(R.id.perss_v);
        coinText = rootView.findViewById(R.id.cion_tv);
        // Must run before lazyLoad's initViewPager, because MyAdapter and the styling loops read
        // fragments.
        initFragments();
        // Drops any previous publish subscription so that reinitialising the view does not leave
        // two live subscriptions on the bus.
        if (publishSubscription != null && !publishSubscription.isUnsubscribed()) {
            publishSubscription.unsubscribe();
        }
        publishSubscription = RxBus.getInstance().toObservable(PublishSuccessBean.class).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(publishSuccessBean -> {
        });
        // Each ScrollEventBean posted on RxBus sets whether the user can swipe between pages.
        scrollSubscription = RxBus.getInstance().toObservable(ScrollEventBean.class)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).subscribe(scrollEventBean -> {
                    onScrollEvent(scrollEventBean);
                });
        adjustStatusBarHeight();
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
    }

    @Override
    protected void lazyLoad() {
        initViewPager();
    }

    /**
     * The second argument to FindListFragment.newInstance is the page index, matching the order of
     * tabTitles.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.clear();
        followFragment = FindListFragment.newInstance("关注", 0);
        recommendFragment = FindListFragment.newInstance("推荐", 1);
        fragments.add(followFragment);
        fragments.add(recommendFragment);
    }

    private void initViewPager() {
        MyAdapter myAdapter = new MyAdapter(this);
        viewPager.setAdapter(myAdapter);
        // The mediator labels each tab from tabTitles by position, so tabTitles and fragments must
        // stay the same length.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(tabTitles[position])).attach();
        // With a limit of 2, both pages stay attached, so switching tabs does not recreate either
        // list.
        viewPager.setOffscreenPageLimit(tabTitles.length);

        // Fires repeatedly during drags as well as on settle. Exceptions from
        // Jzvd.goOnPlayOnPause() are printed and swallowed so scrolling never stops on them.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                currentPage = position;
                try {
                    Jzvd.goOnPlayOnPause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // On each selection every tab is reset to the normal style, and then the chosen one is
        // made bold.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == null) {
                    return;
                }

                for (int i = 0; i < fragments.size(); i++) {
                    TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                    unselectTabStyle(tabAt, tab.getPosition());
                }
                selectTabStyle(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // All tabs start in the normal style before the default tab is selected.
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            unselectTabStyle(tabAt, 1);
        }
        if (selectedTab == null) {
            selectedTab = tabLayout.getTabAt(1);
        }
        // The extra selectTabStyle call covers the case where selectedTab is already selected.
        // TabLayout then reports a reselection, which this listener ignores.
        tabLayout.selectTab(selectedTab);
        selectTabStyle(selectedTab);
    }

    /**
     * Passes the event's flag straight to ViewPager2, so false locks swiping and true restores it.
     */
    private void onScrollEvent(ScrollEventBean bean) {
        Log.e("-main-", bean.getScroll() + "");
        viewPager.setUserInputEnabled(bean.getScroll());
    }


    /**
     * Sets the spacer view's height to the host's status bar height. The host must be a
     * MainNewActivity, and the spacer's parent a LinearLayout, for the casts to hold.
     */
    private void adjustStatusBarHeight() {
        BaseActivity activity = (MainNewActivity) getActivity();
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        layoutParams1.height = activity.getStatusBarHeight();
        statusBarView.setLayoutParams(layoutParams1);
    }

    /**
     * Inflates tab_home_item as the tab's custom view on first use, then copies the tab text into
     * it.
     */
    private void selectTabStyle(TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.tab_home_item);
        }
        TextView tabText = tab.getCustomView().findViewById(R.id.tab_item_text);
        tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabText.setTextSize(18f);

        tabText.setText(tab.getText());
        tabText.setTextColor(ContextCompat.getColor(tabText.getContext(), R.color.black));
    }

    private RelativeLayout coinLayout;
    private CircularProgressView progressView;
    private TextView coinText;

    /**
     * Uses the same inflation as selectTabStyle, but with normal weight and 16sp.
     */
    private void unselectTabStyle(TabLayout.Tab tab, int currentPage) {
        if (tab == null) {
            return;
        }
        if (tab.getCustomView() == null)
            tab.setCustomView(R.layout.tab_home_item);
        TextView tabText = tab.getCustomView().findViewById(R.id.tab_item_text);
        tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabText.setTextSize(16f);
        tabText.setText(tab.getText());
        tabText.setTextColor(ContextCompat.getColor(tabText.getContext(), R.color.black));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Calls Jzvd.goOnPlayOnPause when the fragment returns, printing and ignoring any exception it
     * throws.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Jzvd.goOnPlayOnPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    WatchVIdeoGoldBean watchVideoGold;

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Releases both RxBus subscriptions so their handlers stop once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (publishSubscription != null && !publishSubscription.isUnsubscribed()) {
            publishSubscription.unsubscribe();
        }
        if (scrollSubscription != null) {
            if (!scrollSubscription.isUnsubscribed()) {
                scrollSubscription.unsubscribe();
            }
        }
    }

    /**
     * Public switch for swiping; it does nothing until initAllMemberViews has bound viewPager.
     */
    public void setScrollEnabled(boolean isScroll) {
        if (viewPager != null) {
            viewPager.setUserInputEnabled(isScroll);

        }

    }

    /**
     * An inner class, so it can read the enclosing fragments list. It hands back the prebuilt
     * instances rather than creating new ones, giving two pages in total.
     */
    public class MyAdapter extends FragmentStateAdapter {

        public MyAdapter(@NonNull FindFragment currentActivity) {
            super(currentActivity);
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
