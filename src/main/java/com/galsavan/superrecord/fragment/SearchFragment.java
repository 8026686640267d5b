/*
 * Builds the first search screen in stages. Setup binds the views, restores up to ten saved
 * keywords from AppPrefs as tags, and shows the cached recommendation list. It then requests a
 * fresh list, whose reply replaces both the adapter data and the cache. Every route into a search
 * (keyboard action, menu text, history tag or recommendation row) ends in search(), which stores
 * the keyword in the host SearchActivity, sets SearchListFragment.shouldRefresh and navigates.
 * History and recommendations each live in a field list persisted as JSON. onResume copies
 * activity.keyword back into the box.
 */
package com.galsavan.superrecord.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.SearchActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseFragment;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.SearhRecommendModel;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * First search screen: shows saved history as tags and a ranked list of recommendations. Every
 * search writes the keyword into the host activity's keyword and then navigates to the results
 * fragment.
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backImage;
    private LinearLayout searchLayout;
    private EditText searchEditText;
    private AppCompatImageView clearImage;
    private AppCompatTextView menuText;
    private LinearLayout topLayout;
    private AppCompatTextView channelTitleText;
    private AppCompatImageView deleteTagsImage;
    /**
     * Shows historyList as chips; each change to the list is followed by setTags so the chips
     * match the stored history.
     */
    private TagContainerLayout tagView;

    private RecyclerView listView;
    /**
     * Most recent keyword first, capped at ten by saveHistory. loadHistory replaces the whole list
     * object, so other code must read the field rather than hold on to an earlier reference.
     */
    private List<String> historyList = new ArrayList<>();
    /**
     * The adapter is built on this list. processRecommendResult swaps the field to the server list
     * and hands that to replaceData. onRecommendItemClick indexes this field by adapter position,
     * so the field and the adapter must keep the same order.
     */
    private List<SearhRecommendModel> recommendList = new ArrayList<>();
    SearchAdapter adapter;

    /**
     * Set in initAllMemberViews; its keyword field carries the search term from this screen to the
     * results screen and back into the box in onResume.
     */
    SearchActivity activity;

    /**
     * Held so onDestroyView can cancel a request still in flight.
     */
    private Subscription recommendSubscription;

    /**
     * Requests recommendations only when the device reports a network; otherwise it shows a toast
     * and the cached list stays on screen.
     */
    private void loadRecommend() {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }

        // The sign is computed over a map holding only requestTime, the current time in
        // milliseconds, and the same requestTime string is sent with it.
        HashMap<String, String> map = new HashMap<>();
        String requestTime = String.valueOf(System.currentTimeMillis());
        map.put("requestTime", requestTime);
        String requestSign = NetUtil.getRequestSign(map);
        Log.e("-main-", requestSign);
        // Work runs on the io scheduler, and observeOn comes before map, so processRecommendResult
        // updates the adapter on the main thread. The success callback is empty because all
        // handling happens in map; errors are only logged.
        recommendSubscription = ApiClient.getInstance().getSearchRecommend(requestSign, requestTime)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::processRecommendResult)
                .subscribe(result -> {

                }, throwable -> {
                    Log.e("-main-", String.valueOf(throwable.getMessage()));
                    throwable.getStackTrace();
                });

    }

    /**
     * A new keyword goes to the front, while a repeated keyword keeps its current position. With
     * ten entries [k1..k10], a new q gives [q,k1..k10], which is cut to [q,k1..k9]. The list is
     * then persisted and the chips refreshed.
     */
    private void saveHistory(String query) {
        if (!historyList.contains(query))
            historyList.add(0, "" + query);

        if (historyList.size() > 10)
            historyList = historyList.subList(0, 10);

        AppPrefs.setSearchTag(getContext(), GsonUtils.beanToJSONString(historyList));
        tagView.setTags(historyList);
    }

    /**
     * The keyword reaches the results screen only through activity.keyword, so it must be set
     * before navigating.
     */
    private void search(String keyword) {
        activity.keyword = keyword;
        hideSoftInput();
        navigateToResult();
    }

    /**
     * Sets the static SearchListFragment.shouldRefresh flag before navigating. The nav controller
     * is found from tagView, so any view inside this fragment's hierarchy would resolve the same
     * controller.
     */
    private void navigateToResult() {
        SearchListFragment.shouldRefresh = true;
        Navigation.findNavController(tagView).navigate(R.id.action_firstFragment_to_secondFragment);
    }

    /**
     * Empties the list, writes the empty JSON array to preferences, clears the chips and hides the
     * history header, which is the reverse of the visibility choice made at setup.
     */
    private void clearHistory() {
        historyList.clear();
        AppPrefs.setSearchTag(getContext(), GsonUtils.beanToJSONString(historyList));
        tagView.setTags(historyList);
        topLayout.setVisibility(View.GONE);
    }

    /**
     * 通过activity获取NavigationBar 高度
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static int getNavigationBarHeight(Activity activity) {
        // Uses one DisplayMetrics twice: first the usable height from getMetrics, then the full
        // height from getRealMetrics, which needs API 17. The difference is returned as the bar
        // height; for example, 2340 real and 2214 usable give 126.
        int result = 0;

        //获取可用高度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightDisplayMetrics = displayMetrics.heightPixels;

        //获取屏幕原尺寸高度
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int heightAllDisplayMetrics = displayMetrics.heightPixels;

        // Equal heights leave the result at 0.
        if (heightAllDisplayMetrics > heightDisplayMetrics) {
            result = heightAllDisplayMetrics - heightDisplayMetrics;
        }

        return result;
    }

    /**
     * Seeds recommendList from the JSON cached by processRecommendResult, so rows appear before
     * the network reply; without a cache the empty initial list is used. The adapter is bound to
     * this same list, and row taps go to onRecommendItemClick with the adapter position.
     */
    private void initRecommendList() {

        if (!TextUtils.isEmpty(AppPrefs.getSearchRecommend(getContext())))
            recommendList = GsonUtils.getListFromJSON(AppPrefs.getSearchRecommend(getContext()), SearhRecommendModel.class);


        //加载推荐列表
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchAdapter(R.layout.item_search_hot, recommendList);
        listView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            onRecommendItemClick(adapter, view, position);
        });
    }

    private void initEditorAction() {
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            return onEditorAction(v, actionId, event);
        });
    }

    /**
     * Rebuilds historyList from a JSON string array in preferences; an empty or missing string
     * leaves a new empty list. Wrapping Arrays.asList in an ArrayList makes the list resizable,
     * which saveHistory needs for add(0, …).
     */
    private void loadHistory() {
        historyList = new ArrayList<>();
        String historyString = AppPrefs.getSearchTag(getContext());
        if (!TextUtils.isEmpty(historyString))
            historyList = new ArrayList<String>(Arrays.asList(new Gson().fromJson(historyString, String[].class))); // 转换为List
    }

    /**
     * Binds each recommendation row: the keyword goes into the title and the 1-based rank into the
     * badge. Ranks 1, 2 and 3 each get their own badge drawable, and every other rank shares a
     * default one. Ranks are assigned by setIndex in processRecommendResult.
     */
    public class SearchAdapter extends BaseQuickAdapter<SearhRecommendModel, BaseViewHolder> {

        public SearchAdapter(int layoutResId, @Nullable List<SearhRecommendModel> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearhRecommendModel item) {
            helper.setText(R.id.channel_title_tv, item.getWorld());

            AppCompatTextView itemText = helper.getView(R.id.item_tv);
            itemText.setText("" + item.getIndex());

            if (item.getIndex() == 1) {
                itemText.setBackground(getActivity().getResources().getDrawable(R.drawable.video_tag_bg0));
            } else if (item.getIndex() == 2) {
                itemText.setBackground(getActivity().getResources().getDrawable(R.drawable.video_tag_bg1));
            } else if (item.getIndex() == 3) {
                itemText.setBackground(getActivity().getResources().getDrawable(R.drawable.video_tag_bg2));
            } else {
                itemText.setBackground(getActivity().getResources().getDrawable(R.drawable.video_tag_bg));
            }
        }
    }

    /**
     * Looks up every view from rootView and attaches the listeners. It must run before tags are
     * set and before initRecommendList, since both use these views.
     */
    private void initViews() {

        backImage = rootView.findViewById(R.id.back_img);
        searchLayout = rootView.findViewById(R.id.search);
        searchEditText = rootView.findViewById(R.id.search_et);
        clearImage = rootView.findViewById(R.id.clern_iv);
        menuText = rootView.findViewById(R.id.menu_tv);
        topLayout = rootView.findViewById(R.id.show_top_ly);
        channelTitleText = rootView.findViewById(R.id.channel_title_tv);
        deleteTagsImage = rootView.findViewById(R.id.delete_tags);
        tagView = rootView.findViewById(R.id.tagView);
        listView = rootView.findViewById(R.id.list_rv);


        menuText.setOnClickListener(this);
        backImage.setOnClickListener(this);

        initEditorAction();

        // Both this listener and a later one on clearImage empty the box. A view holds one click
        // listener, so the later registration is the one that runs.
        clearImage.setOnClickListener(v -> {
            onClearClick(v);
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the box has text; for example, deleting the
                // last character hides it. setText in onResume also triggers this.
                if (s.toString().isEmpty())
                    clearImage.setVisibility(View.GONE);
                else
                    clearImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        deleteTagsImage.setOnClickListener(v -> {
            onDeleteTagsClick(v);
        });

        tagView.setOnTagClickListener(new co.lujun.androidtagview.TagView.OnTagClickListener() {
            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }

            @Override
            public void onTagClick(int position, String text) {
                // A tag tap fills the box, moves the cursor to the end and searches without
                // calling saveHistory, so the tag keeps its place in the history.
                searchEditText.setText(text);
                searchEditText.setSelection(text.length());

                search(text);
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }
        });

        clearImage.setOnClickListener(v -> {
            onClearTextClick(v);
        });
    }

    /**
     * Treats the keyboard as open when the visible frame's bottom plus the navigation bar height
     * falls below two thirds of the decor height. With a 2400 px decor and a 126 px bar, a bottom
     * of 1300 gives 1426 < 1600, so it counts as shown; a bottom of 2274 gives 2400, so it does
     * not. Multiplying before dividing keeps the integer threshold exact.
     */
    public static boolean isKeyboardShown(Activity activity) {
        //获取当屏幕高度
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        //当前页面视图的高度
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //获取虚拟按键栏的高度
        int navigationBarHeight = getNavigationBarHeight(activity);
        //可见区域底部加虚拟按键栏高度小于屏幕高度的2/3时，判断已打开虚拟键盘
        return (screenHeight * 2 / 3) > rect.bottom + navigationBarHeight;
    }


    /**
     * Reads the item by position from recommendList, which matches the row only because the
     * adapter holds the same list. It saves the keyword, mirrors it in the box with the cursor at
     * the end, then searches.
     */
    private void onRecommendItemClick(BaseQuickAdapter adapter, View view, int position) {
        SearhRecommendModel data = recommendList.get(position);
        saveHistory(data.getWorld());

        searchEditText.setText(data.getWorld());
        searchEditText.setSelection(data.getWorld().length());

        search(data.getWorld());
    }

    /**
     * Only the search action is handled. It returns true even on empty input, marking the action
     * as consumed; other actions return false and get default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            if (v.getText().toString().isEmpty()) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("你还没有输入搜索内容");
            } else {
                saveHistory(v.getText().toString());
                search(v.getText().toString());
            }

            return true;
        }
        return false;
    }

    private void onClearClick(View v) {
        searchEditText.setText("");
    }

    private void onDeleteTagsClick(View v) {
        clearHistory();
    }

    private void onClearTextClick(View v) {
        searchEditText.setText("");
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_search;
    }

    //网络回调
    public Object processRecommendResult(Result result) {
        // Runs inside map on the main thread. On a successful result with non-null data, the field
        // takes the server list and each item is ranked by position, so the third element gets
        // index 3. The adapter then shows the list, and the ranked list is cached as JSON for
        // initRecommendList. A failed result or null data leaves the list and cache unchanged. The
        // result is returned as is, to satisfy map.
        Log.e("-main-",result.message);
        if (result.isSuccessful()) {
            if (result.data != null) {
                recommendList = (List<SearhRecommendModel>) result.data;

                for (int i=0;i<((List<SearhRecommendModel>) result.data).size();i++){
                    SearhRecommendModel s=recommendList.get(i);
                    s.setIndex(i+1);
                }
                adapter.replaceData(recommendList);

                AppPrefs.setSearchRecommend(getContext(), GsonUtils.beanToJSONString(recommendList));
            }
        }

        return result;
    }

    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        // The order matters: activity must be set before any search can write its keyword, views
        // must exist before tags are set, and initRecommendList creates the adapter that
        // loadRecommend's reply later fills.
        activity=(SearchActivity)getActivity();
        initViews();

        loadHistory();
        tagView.setTags(historyList);

        // The history header is shown only when at least one saved keyword exists.
        if (historyList.size() > 0)
            topLayout.setVisibility(View.VISIBLE);
        else
            topLayout.setVisibility(View.GONE);

        initRecommendList();

        loadRecommend();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:

                // Hides the keyboard before asking the host activity to go back.
                hideSoftInput();

                ((SearchActivity) getActivity()).onBackPressed();

                break;
            case R.id.menu_tv:
                // Same path as the keyboard search action: empty text shows a toast; otherwise the
                // keyword is saved to history and searched.
                if (searchEditText.getText().toString().isEmpty()) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("你还没有输入搜索内容");
                } else {
                    hideSoftInput();

                    saveHistory(searchEditText.getText().toString());
                    search(searchEditText.getText().toString());
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // activity.keyword must be non-null here, otherwise length() throws.
        searchEditText.setText(activity.keyword);
        searchEditText.setSelection(activity.keyword.length());
    }

    @Override
    public void onDestroyView() {
        // Cancelling before the view is torn down stops a late reply from reaching
        // processRecommendResult and updating the adapter of a destroyed view.
        if (recommendSubscription != null)
            recommendSubscription.unsubscribe();
        super.onDestroyView();
    }
}
