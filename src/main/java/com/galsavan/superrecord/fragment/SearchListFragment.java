/*
 * Shows search results in a ViewPager with one page, a SearchChinldListFragment created with the
 * title and the value 2, linked to a TabLayout whose title comes from tabTitles. The search box
 * applies the same empty-input rule as the first screen. A new search here stays on this screen:
 * it reloads history from preferences, saves the keyword, sets activity.keyword and posts an
 * Integer on RxBus. The fragment also listens for Integer events on RxBus and reacts only to
 * 24678, by moving the pager. onResume shows activity.keyword in the box, and the back icon
 * navigates up.
 */
package com.galsavan.superrecord.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.navigation.Navigation;
import androidx.viewpager.widget.ViewPager;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.SearchActivity;
import com.galsavan.superrecord.base.BaseFragment;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.RxBus;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;

/**
 * Results screen with a single tab hosting the child list. A new search here does not navigate; it
 * sets activity.keyword and posts event 24661 on RxBus.
 */
public class SearchListFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backImage;
    private EditText searchEditText;
    private AppCompatImageView clearImage;
    private AppCompatTextView menuText;
    private TabLayout tabLayout;
    /**
     * When null, initViewPager selects tab 0 and stores it here.
     */
    private TabLayout.Tab selectedTab;
    private ViewPager viewPager;
    private List<String> historyList = new ArrayList<>();
    /**
     * getPageTitle indexes this array by page position, so it needs at least as many entries as
     * fragments holds.
     */
    private static final String[] tabTitles = new String[]{"用户"};

    SearchActivity activity;

    SearchChinldListFragment childFragment;
    private Subscription subscription;

    /**
     * Static, so it is shared by every instance; SearchFragment sets it before navigating here.
     */
    public static boolean shouldRefresh = false;

    int page = 1;
    int pageSize = 30;
    /**
     * Overwritten with the box text on every editor action, not only on searches.
     */
    String keyword = "";

    List<Fragment> fragments = new ArrayList<>();

    /**
     * Replaces the list and adds a single child, giving the pager one page. It must run before
     * initViewPager, whose adapter reads this list.
     */
    private void initFragments() {
        //初始化
        fragments = new ArrayList<>();
        fragments.clear();

        childFragment = SearchChinldListFragment.newInstance("用户", 2);
        fragments.add(childFragment);
    }

    private void initEditorAction() {
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            return onEditorAction(v, actionId, event);
        });
    }

    private void loadHistory() {
        historyList = new ArrayList<>();
        String historyString = AppPrefs.getSearchTag(getActivity());
        if (!TextUtils.isEmpty(historyString))
            historyList = new ArrayList<String>(Arrays.asList(new Gson().fromJson(historyString, String[].class))); // 转换为List
    }

    /**
     * The adapter serves pages from fragments and titles from tabTitles through the child fragment
     * manager. setupWithViewPager turns those titles into tabs, so the tab count follows
     * fragments.size(). The tab listener's callbacks do nothing.
     */
    private void initViewPager() {
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (selectedTab == null)
            selectedTab = tabLayout.getTabAt(0);
        tabLayout.selectTab(selectedTab);
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Acts only on 24678 and ignores every other Integer on the bus, including the 24661 this
     * fragment posts.
     */
    private void onSwitchTab(Integer event) {
        if (event.intValue() == 24678) {
            viewPager.setCurrentItem(2);
        }
    }

    private void onClearClick(View v) {
        searchEditText.setText("");
    }

    /**
     * Copies the box into keyword for any action, then handles only the search action. Empty input
     * shows a toast; otherwise the keyboard is hidden, history is saved and the keyword is
     * published. The search action is consumed either way.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        keyword = searchEditText.getText().toString();

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (v.getText().toString().isEmpty()) {
                ToastUtils.show("你还没有输入搜索内容");
            } else {
                hideSoftInput();

                // Reloading first makes the save build on what is currently persisted, including
                // entries added by SearchFragment, rather than on the list read at setup.
                loadHistory();
                saveHistory(v.getText().toString());
                //保存

                activity.keyword = v.getText().toString();
                // keyword is set before the post so anything reacting to 24661 reads the new
                // keyword.
                RxBus.getInstance().post(24661);
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule as on the first screen: a new keyword goes first, repeats keep their place, and
     * the list is cut to ten. Only preferences are updated, since this screen shows no tags.
     */
    private void saveHistory(String query) {
        if (!historyList.contains(query))
            historyList.add(0, "" + query);

        if (historyList.size() > 10)
            historyList = historyList.subList(0, 10);

        AppPrefs.setSearchTag(getActivity(), GsonUtils.beanToJSONString(historyList));
    }

    /**
     * Restyles a tab's custom view, inflating tab_search_item on first use. Both states use normal
     * weight, 14sp text and the tab's own text. They differ only in color (white versus
     * color_999999) and background drawable.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        if (tab == null) return; // 防止空指针异常

        // 如果自定义视图尚未创建，先创建它
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.tab_search_item);
        }

        // 选中状态
        if (isSelected) {
            TextView tabItemText = tab.getCustomView().findViewById(R.id.tab_item_text);
            tabItemText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); // 应用正常字体
            tabItemText.setTextColor(Color.WHITE); // 设置选中颜色为白色
            tabItemText.setTextSize(14f); // 设置字体大小
            tabItemText.setText(tab.getText()); // 重新设置tab的文本内容
            tabItemText.setBackground(getResources().getDrawable(R.drawable.login_btn_back_look)); // 设置背景样式
        } else {
            // 未选中状态
            TextView tabItemText = tab.getCustomView().findViewById(R.id.tab_item_text);
            tabItemText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); // 应用未选中的字体
            tabItemText.setTextColor(ContextCompat.getColor(tabItemText.getContext(), R.color.color_999999)); // 设置未选中颜色
            tabItemText.setTextSize(14f); // 设置未选中字体大小
            tabItemText.setText(tab.getText()); // 重新设置tab的文本内容
            tabItemText.setBackground(getResources().getDrawable(R.drawable.login_btn_back_look1)); // 设置背景样式
        }
    }


    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        // The order matters: history is loaded before any save, initFragments fills the list
        // before initViewPager reads it, and the bus subscription is kept for onDestroyView to
        // cancel.
        activity = (SearchActivity) getActivity();
        backImage = rootView.findViewById(R.id.back_img);
        searchEditText = rootView.findViewById(R.id.search_et);
        clearImage = rootView.findViewById(R.id.clern_iv);
        menuText = rootView.findViewById(R.id.menu_tv);
        tabLayout = rootView.findViewById(R.id.user_home_tab_layout);
        viewPager = rootView.findViewById(R.id.look_viewpager);

        menuText.setOnClickListener(this);
        backImage.setOnClickListener(this);

        loadHistory();

        initEditorAction();

        // 初始化子fragment
        initFragments();

        initViewPager();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty())
                    clearImage.setVisibility(View.GONE);
                else
                    clearImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each Integer posted on the bus goes to onSwitchTab; the handle is stored so
        // onDestroyView can unsubscribe.
        subscription = RxBus.getInstance().toObservable(Integer.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(event -> onSwitchTab(event));

        clearImage.setOnClickListener(v -> {
            onClearClick(v);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                // Back navigates up from this destination instead of going through the activity.
                Navigation.findNavController(v).navigateUp();
                break;

            case R.id.menu_tv:
                if (searchEditText.getText().toString().isEmpty()) {
                    ToastUtils.show("你还没有输入搜索内容");
                } else {
                    hideSoftInput();

                    loadHistory();
                    saveHistory(searchEditText.getText().toString());
                    //保存

                    activity.keyword = searchEditText.getText().toString();
                    // Same order as the editor action: history, then keyword, then the event.
                    RxBus.getInstance().post(24661);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_search_list;
    }


    /**
     * The bus subscription is tied to the view and cancelled with it; a rebuilt view subscribes
     * again in initAllMemberViews.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null)
            subscription.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();

        // activity.keyword must be non-null, otherwise length() throws.
        searchEditText.setText(activity.keyword);
        searchEditText.setSelection(activity.keyword.length());
    }
}
