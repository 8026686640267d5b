/*
 * Lets the user build a selection of interest tags from a stored list of candidates, add custom
 * candidates by typing, and hand the selection back to the caller. init reads the caller's
 * selection from the "interest" extra. loadInterests builds the candidate list from preferences,
 * merges in the selected names and saves it again. Two adapters then draw the candidates as a
 * vertical list and the selection as wrapping chips. Both adapters are backed by the `interests`
 * and `selectedInterests` fields, so changing those lists and notifying redraws the screen. Save
 * returns the selection under the same "interest" key with RESULT_OK.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.InterestBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class UserEditInterestActivity extends BaseActivity {

    private ImageView backImg;
    private TextView titleTv;
    private TextView saveTv;
    private EditText inputEt;
    private RecyclerView topTagRecycler;
    private RecyclerView interestRecycler;
    private RelativeLayout topLayout;
    /**
     * Candidate tags for the lower list. They are saved as JSON through AppPrefs after every
     * change, and loadInterests and addCustomTag trim them to 20.
     */
    private List<InterestBean> interests = new ArrayList();
    private InterestAdapter interestAdapter;
    private InterestTagAdapter interestTagAdapter;
    /**
     * The current selection, shown as chips and returned on save. Taps add to it only while it
     * holds three or fewer entries, so taps never grow it past four.
     */
    private List<InterestBean> selectedInterests = new ArrayList();

    @Override
    public int getLayout() {
        return R.layout.activity_user_edit_interest_activity;
    }

    @Override
    public void init() {
        setWhiteStatus();

        inflater = LayoutInflater.from(this);
        titleTv = findViewById(R.id.title_tv);
        topLayout = findViewById(R.id.rl_top);
        backImg = findViewById(R.id.back_img);
        saveTv = findViewById(R.id.tv_save);
        inputEt = findViewById(R.id.input_interest_et);
        topTagRecycler = findViewById(R.id.top_select_tag_top_fy);
        interestRecycler = findViewById(R.id.interest_rv);

        titleTv.setText("兴趣");
        saveTv.setText("完成");
        // Hidden until the selection is non-empty. loadInterests and addTag show it, and removeTag
        // hides it again when the last chip goes.
        saveTv.setVisibility(View.GONE);

        // The caller's current selection. An absent extra starts with an empty selection.
        selectedInterests = getIntent().getParcelableArrayListExtra("interest");
        if (selectedInterests == null) {
            selectedInterests = new ArrayList();
        }
        Log.i("DEVDEBUG","DEVDEBUG数据：" + GsonUtils.beanToJSONString(selectedInterests));

        loadInterests();
        setupRecyclerViews();
        bindInputListener();

        saveTv.setOnClickListener(this::onSaveClick);
        backImg.setOnClickListener(this::onBackClick);
    }

    private void loadInterests() {
        interests = new ArrayList();
        // A false flag means the defaults were never seeded. That branch writes the nine defaults,
        // saves them and sets the flag, so later runs read the saved JSON instead. If the saved
        // JSON is empty, the list stays empty.
        if (!AppPrefs.getInterestIsFirst(this)) {
            interests.add(new InterestBean("王者大神",false));
            interests.add(new InterestBean("带m上分",false));
            interests.add(new InterestBean("二次元",false));
            interests.add(new InterestBean("漫画控",false));
            interests.add(new InterestBean("夜猫子",false));
            interests.add(new InterestBean("剪辑专家",false));
            interests.add(new InterestBean("追番大佬",false));
            interests.add(new InterestBean("逗比",false));
            interests.add(new InterestBean("萌宠爱好者",false));

            AppPrefs.setInterestTag(this, GsonUtils.beanToJSONString(interests));
            AppPrefs.setInterestIsFirst(this,true);
        }else {
            String interest = AppPrefs.getInterestTag(this);
            if(!TextUtils.isEmpty(interest)) {
                interests = GsonUtils.getListFromJSON(interest, InterestBean.class);
            }
        }

        // Each selected name missing from the candidates is inserted at the front, matched by
        // name. For example, candidates [A,B] with selection [C,D] become [D,C,A,B].
        if (selectedInterests != null && selectedInterests.size()>0) {
            saveTv.setVisibility(View.VISIBLE);
            for (int i = 0; i < selectedInterests.size(); i++) {
                boolean isAdd = true;
                for (int j = 0; j < interests.size(); j++) {
                    if (interests.get(j).getName().equals(selectedInterests.get(i).getName())) {
                        isAdd = false;
                    }
                }

                if (isAdd) {
                    interests.add(0, selectedInterests.get(i));
                }
            }
        }
        // New names go to the front, so the cap drops the oldest entries at the tail. For example,
        // 19 candidates plus 2 merged names keep the first 20 and lose the last stored one.
        if (interests.size() > 20) {
            interests = interests.subList(0,20);
        }

        // Saves the merged and trimmed list, so selected names stay in the candidate list on later
        // visits.
        AppPrefs.setInterestTag(this, GsonUtils.beanToJSONString(interests));
    }

    private void setupRecyclerViews() {
        interestRecycler.setLayoutManager(new LinearLayoutManager(this));
        interestAdapter = new InterestAdapter(R.layout.item_list_interest, interests);
        interestRecycler.setAdapter(interestAdapter);
        interestAdapter.setOnItemClickListener((adapter, view, position) -> {
            onInterestItemClick(adapter, view, position);
        });

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        //设置主轴排列方式
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        //设置是否换行
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        topTagRecycler.setLayoutManager(flexboxLayoutManager);
        // The chip adapter shares the `selectedInterests` list, so addTag only needs to call
        // notifyDataSetChanged after adding.
        interestTagAdapter = new InterestTagAdapter(R.layout.item_tag_interest, selectedInterests);
        topTagRecycler.setAdapter(interestTagAdapter);
    }

    private void bindInputListener() {
        inputEt.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
    }

    /**
     * Draws one chip per selected tag. Its close icon removes exactly that item through removeTag.
     */
    public class InterestTagAdapter extends BaseQuickAdapter<InterestBean, BaseViewHolder> {
        public InterestTagAdapter(int layoutResId, @Nullable List<InterestBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, InterestBean item) {
            helper.setText(R.id.title_tv, item.getName());
            ((ImageView) helper.getView(R.id.tag_colose_iv)).setOnClickListener(v -> removeTag(item, v));
        }
    }

    /**
     * After removing the item, this installs a fresh chip adapter over the same list so the chips
     * are redrawn.
     */
    private void removeTag(InterestBean item, View v) {
        selectedInterests.remove(item);
        interestTagAdapter = new InterestTagAdapter(R.layout.item_tag_interest, selectedInterests);
        topTagRecycler.setAdapter(interestTagAdapter);
        if (selectedInterests.size() == 0) {
            saveTv.setVisibility(View.GONE);
        }
    }

    private void onSaveClick(View view) {
        Intent data = new Intent();
        // The cast holds because `selectedInterests` is always either the ArrayList from
        // getParcelableArrayListExtra or a new ArrayList.
        data.putParcelableArrayListExtra("interest", (ArrayList<? extends android.os.Parcelable>) selectedInterests);
        setResult(RESULT_OK, data);
        finish();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The size check runs first. With four tags selected, any tap shows the limit toast, even on a
     * duplicate. Below the limit, a name already selected is rejected with a toast instead of
     * being added twice.
     */
    private void onInterestItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (selectedInterests.size() > 3) {
            ToastUtils.show("最多展示4条兴趣");
            return;
        }
        boolean isAdd = true;
        for (int i = 0; i < selectedInterests.size(); i++) {
            if (interests.get(position).getName().equals(selectedInterests.get(i).getName())) {
                isAdd = false;
            }
        }
        if (isAdd) {
            addTag(interests.get(position));
        }else {
            ToastUtils.show("兴趣标签已存在");
        }
    }

    private void addTag(InterestBean interestBean) {
        selectedInterests.add(interestBean);
        interestTagAdapter.notifyDataSetChanged();
        saveTv.setVisibility(View.VISIBLE);
    }

    /**
     * Only the search action is handled, and it is consumed by returning true. Any other action
     * returns false so the default editor handling still runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (v.getText().toString().isEmpty()) {
                ToastUtils.show("你还没有输入标签内容");
            } else {
                addCustomTag(v.getText().toString());
            }
            return true;
        }
        return false;
    }

    /**
     * A name already among the candidates is ignored silently and the typed text stays in the
     * field. A new name goes to the front and the field is cleared. The tag becomes a candidate
     * only and is not selected.
     */
    private void addCustomTag(String tag) {
        if (interests.size() > 0) {
            boolean isAdd = true;
            for (int j = 0; j < interests.size(); j++) {
                if (interests.get(j).getName().equals(tag)) {
                    isAdd = false;
                }
            }
            if (isAdd) {
                inputEt.setText("");
                interests.add(0, new InterestBean(tag,false));
            }
        }else {
            inputEt.setText("");
            interests.add(new InterestBean(tag,false));
        }

        if (interests.size() > 20) {
            // Trims in place rather than reassigning, so the adapter keeps the same list object.
            // For example, 20 candidates plus one new tag give 21, and the last one is removed.
            interests.subList(20, interests.size()).clear();
        }

        AppPrefs.setInterestTag(this, GsonUtils.beanToJSONString(interests));
        interestAdapter.notifyDataSetChanged();
    }

    @Override
    public void setWhiteStatus() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    LayoutInflater inflater;

    /**
     * Shows candidate names only. Taps are handled by the item click listener set in
     * setupRecyclerViews.
     */
    public class InterestAdapter extends BaseQuickAdapter<InterestBean, BaseViewHolder> {

        public InterestAdapter(int layoutResId, @Nullable List<InterestBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, InterestBean item) {
            helper.setText(R.id.title_tv, item.getName());
        }
    }
}
