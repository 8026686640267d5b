/*
 * Lets the user pick up to five child tags from a hot-tag list or from server search results, then
 * returns the picks to the calling activity. init wires the views, builds two Flexbox lists and
 * loads hot tags from the AppPrefs cache or the server. applyTags then merges in any selection
 * passed in through the "bean" extra. The lower list (tagAdapter) shows hotTags or searchTags;
 * tapping a tag adds it to selectedTags, which the upper list (interestTagAdapter) shows with a
 * close icon. Hot and search entries with the same id share one object, so a check mark shows in
 * both lists, and onCompleteClick returns selectedTags under "bean".
 */
package com.galsavan.superrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.TagBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PublishTagNewActivity extends BaseActivity {

    /**
     * Hot tags shown when not searching; filled from the cached JSON or the server, and extended
     * with selected tags that are missing from it (see applyTags and onTagItemClick).
     */
    private List<TagBean.ChildTagBean> hotTags = new ArrayList<>();
    /**
     * Latest search results; entries whose id matches a hot tag are replaced by that hot tag
     * object in applySearchResult.
     */
    private List<TagBean.ChildTagBean> searchTags = new ArrayList<>();
    LayoutInflater layoutInflater;
    private RelativeLayout topLayout;
    private ImageView backImg;
    private TextView titleTv;
    private TextView saveTv;
    private RecyclerView topTagRecycler;
    private TextView tipsTv;
    private EditText searchEdit;
    private TextView showTitleTv;
    private RecyclerView interestRecycler;
    private TagAdapter tagAdapter;
    private InterestTagAdapter interestTagAdapter;
    private BigTagAdapter bigTagAdapter;
    private TextView searchToggleTv;
    private Button completeButton;
    /**
     * Chosen tags, shown by interestTagAdapter; onTagItemClick refuses to add once it holds 5, and
     * applyTags may swap it for the list carried in the "bean" extra.
     */
    private List<TagBean.ChildTagBean> selectedTags = new ArrayList<>();
    /**
     * Id compared in BigTagAdapter.convert to decide which category item is drawn highlighted.
     */
    int selectedTagId = 1;//默认选中的大分类

    /**
     * Selection handed in through the "bean" extra; when non-null its list becomes selectedTags in
     * applyTags.
     */
    TagBean tagBean = null;

    @Override
    public void init() {
        setWhiteStatus();
        layoutInflater = LayoutInflater.from(this);
        topLayout = findViewById(R.id.rl_top);
        backImg = findViewById(R.id.back_img);
        titleTv = findViewById(R.id.title_tv);
        saveTv = findViewById(R.id.tv_save);
        topTagRecycler = findViewById(R.id.top_select_tag_top_fy);
        tipsTv = findViewById(R.id.tips_tv);
        searchEdit = findViewById(R.id.search_tv);
        showTitleTv = findViewById(R.id.show_title_tv);
        interestRecycler = findViewById(R.id.interest_rv);
        searchToggleTv = findViewById(R.id.quxia_tv);
        completeButton = findViewById(R.id.wancheng_bt);
        // The adapters must exist before loadLocalTags, because applyTags calls replaceData and
        // setNewData on them, synchronously when cached tags exist.
        setupRecyclers();
        titleTv.setText("标签");
        saveTv.setText("完成");
        // Completion goes through completeButton, so the title bar's save text stays hidden.
        saveTv.setVisibility(View.INVISIBLE);
        // Read before loadLocalTags so applyTags can restore a previous selection; onCompleteClick
        // writes the same key.
        tagBean = getIntent().getParcelableExtra("bean");
        loadLocalTags();
        completeButton.setOnClickListener(this::onCompleteClick);
        backImg.setOnClickListener(this::onBackClick);
        searchToggleTv.setOnClickListener(this::onSearchToggleClick);
        setupSearchListeners();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_push_tag_new;
    }

    /**
     * isSearch true starts an asynchronous search for keyword and swaps the list only when the
     * result arrives; false shows hotTags at once and ignores keyword. The toggle text set here
     * doubles as the mode flag read by onSearchToggleClick.
     */
    private void setSearchMode(String keyword, boolean isSearch) {
        if (isSearch) {
            showTitleTv.setText("搜索结果");
            searchToggleTv.setText("取消");
            loadTags(keyword);
        } else {
            showTitleTv.setText("热门标签");
            searchToggleTv.setText("搜索");
            Log.i("XHXDEBUG", "XHXDEBUG本地数据：" + GsonUtils.beanToJSONString(hotTags));
            tagAdapter.replaceData(hotTags);
        }
    }


    /**
     * 3 is the value of EditorInfo.IME_ACTION_SEARCH, the keyboard's search key; returning true
     * consumes that action, while other actions return false and keep their default handling.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 3) {
            if (v.getText().toString().isEmpty()) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("你还没有输入搜索内容");
            } else {
                setSearchMode(v.getText().toString(), true);
            }
            return true;
        }
        return false;

    }

    /**
     * Which list was tapped is inferred by comparing searchTags' size with the adapter's current
     * data size: an equal count is treated as the search list being shown, otherwise position
     * indexes hotTags.
     */
    private void onTagItemClick(BaseQuickAdapter adapter, View view, int position) {
        //热门或者标签列表
        if (selectedTags.size() >= 5) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("最多选择5个子标签");
        } else {
            if (searchTags.size() == tagAdapter.getData().size()) {
                searchTags.get(position).setCheck(true);
            } else {
                hotTags.get(position).setCheck(true);
            }
            tagAdapter.notifyItemChanged(position);
            // Duplicates are detected by id, not by object, since the same tag can arrive as
            // separate objects from the cache, the server and the "bean" extra.
            boolean isNew = true;
            for (int i = 0; i < selectedTags.size(); i++) {
                //热门或者标签列表
                if (searchTags.size() == tagAdapter.getData().size()) {
                    if (searchTags.get(position).getId() == selectedTags.get(i).getId()) {
                        isNew = false;
                    }
                } else {
                    if (hotTags.get(position).getId() == selectedTags.get(i).getId()) {
                        isNew = false;
                    }
                }
            }
            if (isNew) {
                //热门或者标签列表
                if (searchTags.size() == tagAdapter.getData().size()) {
                    //查询的列表
                    addInterestTag(searchTags.get(position));
                    // A picked search tag is also checked in hotTags, or appended there when
                    // absent, so it stays visible and checked after returning to the hot list.
                    boolean isHaveNn = false;
                    for (int i = 0; i < hotTags.size(); i++) {
                        if (hotTags.get(i).getId() == searchTags.get(position).getId()) {
                            hotTags.get(i).setCheck(true);
                            isHaveNn = true;
                        }
                    }
                    if (!isHaveNn) {
                        hotTags.add(searchTags.get(position));
                    }
                } else {
                    addInterestTag(hotTags.get(position));
                }
            } else {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("标签已存在");
            }
            // Counter shows the current count over the cap, e.g. three picks give "已添加 3/5".
            tipsTv.setText("已添加 " + selectedTags.size() + "/5");
        }
    }

    private void onBackClick(View view) {
        this.finish();
    }

    /**
     * A fresh TagBean is built on each click, so only selectedTags travels back; the caller can
     * pass it in again as "bean" to restore this selection.
     */
    private void onCompleteClick(View view) {
        //完成
        tagBean = new TagBean();
        tagBean.setList(selectedTags);
        Intent it = new Intent();
        it.putExtra("bean", tagBean);
        setResult(Activity.RESULT_OK, it);
        finish();
    }

    private void onSearchToggleClick(View view) {
        // The toggle's own text marks the mode: "取消" means search results are showing, so a tap
        // returns to the hot list; otherwise a tap searches for the edit text, refusing an empty
        // one.
        if (searchToggleTv.getText().toString().equals("取消")) {
            //显示热门
            setSearchMode("", false);
        } else {
            if (searchEdit.getText().toString().isEmpty()) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("你还没有输入搜索内容");
            } else {
                setSearchMode(searchEdit.getText().toString(), true);
            }
        }
    }

    /**
     * Only the upper list is refreshed here; callers update the counter text themselves.
     */
    private void addInterestTag(TagBean.ChildTagBean interestBean) {
        selectedTags.add(interestBean);
        interestTagAdapter.notifyDataSetChanged();
    }


    private void setupSearchListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the search box returns to the hot list without pressing the toggle;
                // typing does not search by itself, which waits for the search key or the toggle.
                if (TextUtils.isEmpty(s.toString())) {
                    //显示热门
                    setSearchMode("", false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setOnEditorActionListener(this::onSearchEditorAction);
    }

    public class BigTagAdapter extends BaseQuickAdapter<TagBean, BaseViewHolder> {

        public BigTagAdapter(int layoutResId, @Nullable List<TagBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TagBean item) {
            LinearLayout big_bg = (LinearLayout) helper.getView(R.id.big_bg);
            TextView title_tv = (TextView) helper.getView(R.id.title_tv);

            title_tv.setText(item.getName());

            // Items whose id equals selectedTagId get the filled background and white text; the
            // rest use the unselected style.
            if (selectedTagId == item.getId()) {
                big_bg.setBackground(getResources().getDrawable(R.drawable.push_tag_bg));
                title_tv.setTextColor(getResources().getColor(R.color.white));
            } else {
                big_bg.setBackground(getResources().getDrawable(R.drawable.push_tag_bg_false));
                title_tv.setTextColor(getResources().getColor(R.color.color_8c8d92));
            }

        }
    }

    public class TagAdapter extends BaseQuickAdapter<TagBean.ChildTagBean, BaseViewHolder> {

        public TagAdapter(int layoutResId, @Nullable List<TagBean.ChildTagBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TagBean.ChildTagBean item) {
            helper.setText(R.id.title_tv, item.getName());
            // The close icon is part of the shared item layout and is only wanted in the selected
            // list.
            helper.getView(R.id.tag_colose_iv).setVisibility(View.GONE);

            LinearLayout big_bg = (LinearLayout) helper.getView(R.id.big_bg);

            // The unchecked style is applied first on every bind because row views are recycled
            // and may still carry a previous item's checked style.
            big_bg.setBackground(getResources().getDrawable(R.drawable.push_tag_bg_start));
            TextView title_tv = (TextView) helper.getView(R.id.title_tv);
            title_tv.setTextColor(getResources().getColor(R.color.colorAccent));

            if (item.isCheck()) {
                big_bg.setBackground(getResources().getDrawable(R.drawable.push_tag_bg));
                title_tv.setTextColor(getResources().getColor(R.color.white));
            }

        }
    }

    public class InterestTagAdapter extends BaseQuickAdapter<TagBean.ChildTagBean, BaseViewHolder> {

        public InterestTagAdapter(int layoutResId, @Nullable List<TagBean.ChildTagBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TagBean.ChildTagBean item) {
            helper.setText(R.id.title_tv, item.getName());

            ImageView tag_colose_iv = (ImageView) helper.getView(R.id.tag_colose_iv);

            // Removing a selection unchecks every hot tag with the same id and refreshes those
            // rows, so the lower list no longer shows it as picked.
            tag_colose_iv.setOnClickListener(view -> {

                //将热门列表对应的item重置状态

                for (int i = 0; i < hotTags.size(); i++) {
                    if (hotTags.get(i).getId() == item.getId()) {
                        hotTags.get(i).setCheck(false);
                        tagAdapter.notifyItemChanged(i);
                    }
                }

                // remove matches by equals on the bound item; afterwards a new adapter over
                // selectedTags is set on topTagRecycler, which rebinds the whole upper list.
                selectedTags.remove(item);
                tipsTv.setText("已添加 " + selectedTags.size() + "/5");
                interestTagAdapter = new InterestTagAdapter(R.layout.item_tag_interest, selectedTags);
                topTagRecycler.setAdapter(interestTagAdapter);
                int selectedSize = selectedTags.size();

            });

        }
    }

    private void setupRecyclers() {

        // Both lists use a wrapping row Flexbox layout so tags flow left to right and break onto
        // new lines.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        interestRecycler.setLayoutManager(layoutManager);
        // tagAdapter starts over the initial hotTags list; later lists are pushed through
        // replaceData rather than by setting a new adapter.
        tagAdapter = new TagAdapter(R.layout.item_tag_interest, hotTags);
        interestRecycler.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(this::onTagItemClick);

        FlexboxLayoutManager layoutManager2 = new FlexboxLayoutManager(this);
        layoutManager2.setFlexWrap(FlexWrap.WRAP);
        layoutManager2.setFlexDirection(FlexDirection.ROW);
        topTagRecycler.setLayoutManager(layoutManager2);
        interestTagAdapter = new InterestTagAdapter(R.layout.item_tag_interest, selectedTags);
        topTagRecycler.setAdapter(interestTagAdapter);

    }


    @Override
    public void setWhiteStatus() {
        ImmersionBar.with(this).fitsSystemWindows(true).
                statusBarColor(R.color.white).statusBarDarkFont(true).init();
    }

    /**
     * An empty val asks for the full child-tag list, otherwise tags matching val by name. Each
     * request signs its parameter map with NetUtil.getRequestSign, including the current
     * requestTime, and sends that same requestTime value. Results are handled inside the map step
     * on the main thread; onNext does nothing and errors are only printed.
     */
    private void loadTags(String val) {
        if (TextUtils.isEmpty(val)) {
            Map<String, String> params = new HashMap<>();
            params.put("requestTime", String.valueOf(System.currentTimeMillis()));
            String sign = NetUtil.getRequestSign(params);
            ApiClient.getInstance()
                    .getTagChildren(sign, params.get("requestTime"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new PublishTagNewTagCallback(this))
                    .subscribe(data -> {
                    }, Throwable::printStackTrace);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("requestTime", String.valueOf(System.currentTimeMillis()));
            params.put("name", val);
            String sign = NetUtil.getRequestSign(params);
            ApiClient.getInstance()
                    .getTagChildrenByName(sign, params.get("requestTime"), val)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new PublishTagNewResultFunc(this))
                    .subscribe(data -> {
                    }, Throwable::printStackTrace);
        }
    }

    private void loadLocalTags() {
        // A non-empty cached JSON list is used directly and no request is made; otherwise hot tags
        // come from the server and arrive through the map callback.
        if (TextUtils.isEmpty(AppPrefs.getPushTagNew(this))) {
            loadTags("");
        } else {
            hotTags = GsonUtils.getListFromJSON(AppPrefs.getPushTagNew(this), TagBean.ChildTagBean.class);
            applyTags(hotTags);
        }
    }

    /**
     * Previously selected tags found in newList by id get checked there; those not found are
     * appended so they still appear. Example: newList ids [1,2,3] with selection [2,7] marks 2
     * checked and yields [1,2,3,7].
     */
    private void applyTags(List<TagBean.ChildTagBean> newList) {
        if (tagBean != null) {
            selectedTags = tagBean.getList();
            List<TagBean.ChildTagBean> nList = new ArrayList<>();
            for (int i = 0; i < selectedTags.size(); i++) {
                boolean isHave = false;
                for (int j = 0; j < newList.size(); j++) {
                    if (newList.get(j).getId() == selectedTags.get(i).getId()) {
                        newList.get(j).setCheck(true);
                        isHave = true;
                    }
                }
                if (!isHave) {
                    nList.add(selectedTags.get(i));
                }
            }
            newList.addAll(nList);
        }
        tagAdapter.replaceData(newList);
        interestTagAdapter.setNewData(selectedTags);
        tipsTv.setText("已添加 " + selectedTags.size() + "/5");
    }


    /**
     * Only a successful result replaces hotTags; otherwise the current list stays. The result is
     * returned unchanged so the map step passes it on.
     */
    private Object applyHotTagsResult(Result result) {
        if (result.isSuccessful()) {
            hotTags = (List<TagBean.ChildTagBean>) result.data;
            applyTags(hotTags);
        }
        return result;
    }

    private Object applySearchResult(Result result) {
        if (result.isSuccessful()) {
            searchTags = (List<TagBean.ChildTagBean>) result.data;
            // Hot tag objects replace matching search entries, so a check state set on one shows
            // in both lists. Example: hot [5 checked] and search [5, 9] leave search[0] as the
            // checked hot object and 9 unchecked.
            for (int i = 0; i < hotTags.size(); i++) {
                for (int j = 0; j < searchTags.size(); j++) {
                    if (searchTags.get(j).getId() == hotTags.get(i).getId()) {
                        searchTags.set(j, hotTags.get(i));
                    }
                }
            }

            Log.i("XHXDEBUG", "XHXDEBUG本地数据：" + GsonUtils.beanToJSONString(searchTags));
            tagAdapter.replaceData(searchTags);
        }
        return result;
    }

    /**
     * Public entry points wrapping the private apply methods; each returns its input Result
     * unchanged.
     */
    public Object hotTagsResult(Result result) {
        applyHotTagsResult(result);
        return result;
    }

    public Object searchResult(Result result) {
        applySearchResult(result);
        return result;
    }
}
