/*
 * Lets the user choose local videos. VideoQuery loads them 500 ms after init and they appear in a
 * three-column grid. Tapping a video toggles it in mSelectedVideos, which feeds a horizontal strip
 * and a count label. Confirming passes that list to the static callback set by a start method and
 * finishes. The static maxCount decides tap behaviour: 0 means no limit, 1 means a new pick
 * replaces the previous one, and larger values cap the count with a toast. When the screen
 * finishes, onDestroy resets both statics.
 */
package com.galsavan.superrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.adapter.AddVideoAdapter;
import com.galsavan.superrecord.adapter.VideoImportAdapter;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.capture2.VideoQuery;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ImportVideoActivity extends BaseActivity implements VideoQuery.VideoListCallback, View.OnClickListener {
    /**
     * Chosen videos in the order they were tapped. The same list instance is given to
     * AddVideoAdapter, so notifyDataSetChanged redraws the strip from it.
     */
    ArrayList<RecordVideoModel> mSelectedVideos;
    /**
     * Set by the start methods before launching and cleared when the screen finishes. It is static,
     * so every instance shares it.
     */
    public static VideoQuery.VideoListCallback callback;
    private VideoImportAdapter mAdapter;
    private TextView mText_desc;
    private LinearLayout loadingContainer;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private LinearLayout llAdd;
    private TextView video_num;
    /**
     * Static, so shared by every instance. 0 means unlimited, 1 means single replace, and values
     * above 1 are a hard cap.
     */
    public static int maxCount;
    private AddVideoAdapter mAddAdapter;
    private RecyclerView add_recycle;
    private TextView add_video;
    /**
     * Adapter position of the most recent tap, or -1 before any tap. It is read only in
     * single-pick mode, to uncheck the previous pick.
     */
    private int selectedVideo = -1;




    private void registerCallback() {
        // This activity is both the context and the callback, so the loaded list arrives in
        // onVideosLoaded.
        VideoQuery.loadVideos(this,this);
    }

    /**
     * 保存
     */
    private void confirmSelection() {
        // With nothing chosen, a toast is shown and the screen stays open without calling the
        // callback.
        if (mSelectedVideos.isEmpty()) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("请选择至少1个视频哦！");
            return;
        }
        if (callback!=null){
            // Hands the callback the list itself, not a copy, then closes.
            callback.onVideosLoaded(mSelectedVideos);
        }

        finish();
    }

    public static void startWithLimit(Activity context, int maxAddcount, VideoQuery.VideoListCallback CallBack) {

        callback=CallBack;

        maxCount = maxAddcount;
        // Request code 100. The selection goes back through the static callback; this class sets
        // no activity result.
        context.startActivityForResult(new Intent(context, ImportVideoActivity.class), 100);

    }
    public static void startUnlimited(Activity context, VideoQuery.VideoListCallback CallBack) {
        callback=CallBack;
        maxCount = 0; // 无限制
        context.startActivityForResult(new Intent(context, ImportVideoActivity.class), 100);
    }

    @Override
    public void finish() {
        super.finish();
    }



    @Override
    public void init() {
        setWhiteStatus();
        rl_top = findViewById(R.id.rl_top);
        iv_back = findViewById(R.id.iv_back);
        mRecyclerView = findViewById(R.id.recyclerView);
        mProgressBar = findViewById(R.id.pb_progress);
        llAdd = findViewById(R.id.add_bottom);
        video_num = findViewById(R.id.video_num);
        add_recycle = findViewById(R.id.add_recycle);
        add_video = findViewById(R.id.add_video);
        mText_desc = findViewById(R.id.text_desc);
        loadingContainer = findViewById(R.id.loading_container);

        mSelectedVideos = new ArrayList<>();
        add_video.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new VideoImportAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);



        // In single-pick mode, the confirm button gets a different label.
        if (maxCount == 1) {
            add_video.setText("导入");

        }
        mAddAdapter = new AddVideoAdapter(this, mSelectedVideos);
        add_recycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        add_recycle.setAdapter(mAddAdapter);

        mRecyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final RecordVideoModel item = (RecordVideoModel) adapter.getData().get(position);
                // 没有被选中就选择，已经被选中就取消
                if (!item.isChecked()) {
                    // The limit applies only when adding. Example: with maxCount 3 and three
                    // chosen, a fourth tap only shows a toast. With maxCount 1, one chosen at
                    // position 2 and a tap on position 5, item 2 is unchecked and removed, then
                    // item 5 is checked and added.
                    if (maxCount > 0 && mSelectedVideos.size() >= maxCount) {
                        if (maxCount > 1) {
                            ToastUtils.setStyle(new BlackToastStyle());
                            ToastUtils.show("最多只能选择" + maxCount + "个视频");
                            return;
                        } else {
                            // Guards the first tap, when no earlier position exists.
                            if(selectedVideo>=0){
                                RecordVideoModel item1 = (RecordVideoModel) adapter.getData().get(selectedVideo);
                                item1.setChecked(false);
                                mSelectedVideos.remove(item1);
                                adapter.notifyItemChanged(selectedVideo);
                            }
                        }
                    }
                }
                // Flips the state, so tapping a checked item unchecks it and removes it from the
                // list.
                item.setChecked(!item.isChecked());
                adapter.notifyItemChanged(position);
                // Recorded even when this tap unchecked the item. In single mode the list is then
                // empty, so the next tap skips the replace branch.
                selectedVideo=position;
                if (item.isChecked()) {
                    mSelectedVideos.add(item);
                } else {
                    mSelectedVideos.remove(item);
                }
                // Strip visibility and the count label both follow the list size, and the strip
                // hides at zero.
                if (mSelectedVideos.isEmpty()) {
                    llAdd.setVisibility(View.GONE);
                    video_num.setText("已添加0个视频");
                }
                else {
                    llAdd.setVisibility(View.VISIBLE);
                    video_num.setText("已添加" + mSelectedVideos.size() + "个视频");

                }
                mAddAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        // Posted to this thread's looper, so loading starts half a second after init returns.
        new Handler().postDelayed(this::registerCallback, 500);

    }

    @Override
    public void onClick(View v) {
        // The back arrow finishes without calling the callback; only the confirm button goes
        // through confirmSelection.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.add_video:
                confirmSelection();
                break;
        }
    }



    @Override
    protected void onDestroy() {

        // Resets the statics once the screen closes, so a later launch has no callback and no limit
        // unless a start method sets them again; a screen made anew (e.g. turned) keeps them.
        if (isFinishing()) {
            callback=null;
            maxCount=0;
        }
        super.onDestroy();
    }

    @Override
    public void onVideosLoaded(List<RecordVideoModel> result) {
        try {
            // Hides the loading view and replaces the grid contents with the loaded list.
            loadingContainer.setVisibility(View.GONE);
            mAdapter.setNewData(result);
            if(result == null || result.isEmpty()){
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("暂无本地视频！");
            }
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("已帮您过滤损坏的视频");
            // Stops this activity's VideoQuery loader once a list has arrived.
            VideoQuery.cancelLoader(ImportVideoActivity.this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_import_video;
    }
}
