/*
 * Lists the app's saved recordings so the user can pick one to publish, or to compress when
 * launched with the isCompress extra. The user can also import an outside video or delete broken
 * entries. Records come from RecordRepository into a list that backs the adapter. A click checks
 * that the file exists and has a duration before routing it; otherwise it offers deletion. Imports
 * return through onVideosLoaded, which routes the first returned video the same way. Deletion
 * removes the entry on the main thread, deletes the record on a worker thread, then refreshes the
 * list and posts bus event 407.
 */
package com.galsavan.superrecord.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.capture2.VideoQuery.VideoListCallback;
import com.galsavan.superrecord.data.RecordRepository;
import com.galsavan.superrecord.data.RecordUtils;
import com.galsavan.superrecord.dialog.DeleteDubVideoDialog;
import com.galsavan.superrecord.dialog.PermissionDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.PermissionUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.CircleImageView;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPublishSelectActivity extends BaseActivity implements View.OnClickListener, VideoListCallback {

    private ImageView backImage;
    private TextView titleView;
    private TextView importButton;
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    /**
     * Replaced wholesale by loadVideos. Adapter positions index into this list, so removals must
     * go through deleteVideo to keep the two aligned.
     */
    private List<RecordVideoModel> videos = new ArrayList<>();
    private List<LocalMedia> localMedia = new ArrayList<>();

    /**
     * Stays null when no records were loaded, since loadVideos builds it only for a non-empty
     * list.
     */
    private VideoAdapter adapter;
    private RxPermissions rxPermissions;

    //跳转导入页面
    private void importVideo() {
        // Without storage write permission, the explanation dialog is shown first. Otherwise the
        // importer opens with a limit of one video and reports back to onVideosLoaded through this
        // activity.
        if (PermissionUtil.lacksPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionDialog();
        } else {
            ImportVideoActivity.startWithLimit(this, 1, this);
        }
    }

    private void setupAdapter() {
        // Must run after loadVideos has created the adapter.
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only item_del is acted on; other registered child ids, such as item_video_img,
                // do nothing here.
                switch (view.getId()) {
                    case R.id.item_del:
                        int clickPosition = position;
                        RecordVideoModel recordVideoModel = videos.get(clickPosition);
                        showDeleteDialog(recordVideoModel, clickPosition);
                        break;
                }
            }
        });
    }

    private void loadVideos() {
        // The list is replaced by whatever the repository returns; an empty result shows the empty
        // layout and never creates an adapter.
        videos = RecordRepository.loadAllRecords();
        if (videos.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new VideoAdapter(R.layout.item_video_rec_select_video, videos);
            setupAdapter();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    //跳转预览页面
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A missing file or an unreadable duration both lead to the delete prompt instead of
        // navigation, so the user can drop entries whose video cannot be played.
        File file = new File(videos.get(position).getFilePath());
        if (!file.exists()) {
            showDeleteDialog(videos.get(position), position);
            return;
        }
        // The retriever is released before the checks; a failure in release is ignored because the
        // metadata strings have already been read.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videos.get(position).getFilePath());
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String size = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
        // The duration is the container length in milliseconds, as text; an empty value is treated
        // as a file that is not a readable video.
        if (TextUtils.isEmpty(duration)) {
            showDeleteDialog(videos.get(position), position);
            return;
        }
        if (getIntent().getBooleanExtra("isCompress", false)) {
            // Despite the names, this compares the stream bitrate in bits per second. Anything
            // below 400 * 1024 = 409,600 is refused. An absent bitrate skips the check;
            // Integer.parseInt throws if it is not numeric.
            if (!TextUtils.isEmpty(size) && Integer.parseInt(size) < 400 * 1024) {
                ToastUtils.show("您的视频不能再压缩");
                return;
            }
            // The compress path passes only the file path and finishes this screen immediately.
            Intent intent = new Intent(this, CompressMp4VideoFromToolsActivity.class);
            intent.putExtra("path", videos.get(position).getFilePath());
            startActivity(intent);
            finish();
        } else {
            // The publish path keeps this screen open and waits on request 0x223; onActivityResult
            // finishes it when publishing returns RESULT_OK.
            Intent intent = new Intent(this, PublishActivity.class);
            intent.putExtra("path", videos.get(position).getFilePath());
            startActivityForResult(intent, 0x223);
        }
    }

    /**
     * Runs after the worker-thread delete. The list was already shortened in deleteVideo, so this
     * second notify repaints once the record is gone from storage, and 407 is posted on the app
     * bus after each completed deletion.
     */
    private void onDeleteFinished() {
        dismiss();
        ToastUtils.show("视频文件删除成功");

        adapter.notifyDataSetChanged();
        RxBus.getInstance().post(407);
    }

    /**
     * Runs on the main thread. The list is changed and the adapter told here; the record is then
     * deleted on a worker thread, and onDeleteFinished follows on the main thread.
     */
    private void deleteVideo(int clickPosition, boolean deleteFile) {
        RecordVideoModel model = videos.remove(clickPosition);
        adapter.notifyDataSetChanged();
        postWorkerRunnable(() -> {
            RecordRepository.deleteRecordById(getContentResolver(), model, deleteFile);
            postMainRunnable(() -> onDeleteFinished());
        });
    }


    /**
     * Handles the combined result of the single storage request. If granted, the importer opens at
     * once; if denied but still askable, a toast is shown; otherwise PermissionUtil's storage
     * dialog is shown. The permission dialog is closed in every case.
     */
    private void handlePermissionResult(PermissionDialog dialog, Permission permission) throws Exception {
        if (permission.granted) {
            dialog.dismiss();
            ImportVideoActivity.startWithLimit(this, 1, this);
        } else if (permission.shouldShowRequestPermissionRationale) {
            dialog.dismiss();
            ToastUtils.show("存储权限已被禁用，请去手机系统权限内开启");
        } else {
            dialog.dismiss();
            PermissionUtil.showStorageDialog(this);
        }
    }

    //请求权限
    private void requestPermission(PermissionDialog dialog, View v) {
        rxPermissions
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> handlePermissionResult(dialog, permission));
    }

    private void confirmDelete(RecordVideoModel recordVideoModel, int clickPosition, DeleteDubVideoDialog dialog, View v) {
        // This path always deletes the file as well as the record. Bus event 401 is posted here
        // and on cancel, so subscribers see it whichever button is pressed.
        deleteAsync(recordVideoModel, true, clickPosition);
        RxBus.getInstance().post(401);

        dialog.dismiss();


    }

    //点击删除
    private void deleteAsync(RecordVideoModel recordVideoModel, boolean deleteFile, int clickPosition) {
        // The entry is found by its model at confirm time; one already removed is skipped.
        int position = videos.indexOf(recordVideoModel);
        if (position >= 0) {
            deleteVideo(position, deleteFile);
        }
    }

    //提示删除视频
    private void showDeleteDialog(RecordVideoModel recordVideoModel, int clickPosition) {
        // Each call builds a fresh dialog; clickPosition is passed along, but the deletion finds
        // the entry again by its model.
        DeleteDubVideoDialog dialog = new DeleteDubVideoDialog(this);
        dialog.setDialogTitle("提示");
        dialog.setContent("是否删除视频？");
        dialog.setRightButton("删除", v -> confirmDelete(recordVideoModel, clickPosition, dialog, v));

        dialog.setLeftButton("取消", v -> {
            RxBus.getInstance().post(401);
            dialog.dismiss();
        });
        dialog.show();
    }

    //提示开启权限
    private void showPermissionDialog() {
        PermissionDialog dialog = new PermissionDialog(this);
        // The voice, record and camera sections are hidden, so only the storage request is
        // presented.
        dialog.setTitle(getString(R.string.app_name) + "需要的权限");
        dialog.setContent("录屏需要的存储权限");
        dialog.setHideVoiceLayout(true);
        dialog.setHideRecordLayout(true);
        dialog.setHideCameraLayout(true);
        // The strong button starts the runtime request; close only dismisses, without asking for
        // anything.
        dialog.setStrongListener(v -> requestPermission(dialog, v));
        dialog.setCloseListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void initView() {
        // Created here, before any click can reach requestPermission.
        rxPermissions = new RxPermissions(this);
        titleView = findViewById(R.id.tv_title);

        recyclerView = findViewById(R.id.rv_my_record_list);
        emptyLayout = findViewById(R.id.ll_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        backImage = findViewById(R.id.back_img);
        importButton = findViewById(R.id.tv_Import);
        backImage.setOnClickListener(this);
        importButton.setOnClickListener(this);
        // Only the title changes here; the isCompress extra is re-read from the intent wherever
        // routing depends on it.
        if (getIntent().getBooleanExtra("isCompress", false)) {
            titleView.setText("视频压缩");
        }
    }

    @Override
    public void init() {
        setWhiteStatus();
        initView();

        // The views must exist before records load, since loadVideos toggles the empty layout and
        // the list.
        loadVideos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the selector once publishing reports success; a cancelled publish leaves it open
        // for another pick.
        if (requestCode == 0x223 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_Import:
                //导入
                importVideo();
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_select_video;
    }

    @Override
    public void onVideosLoaded(List<RecordVideoModel> vids) {
        // Called by the importer; a null or empty list means nothing new was imported.
        if (vids == null || vids.isEmpty()) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("未导入新视频！");
        } else {
            if (vids.size() > 0) {
                // Only the first imported video is used, which matches the limit of one passed to
                // the importer. Unlike onItemClick, there is no existence or duration check before
                // routing.
                if (getIntent().getBooleanExtra("isCompress", false)) {

                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(vids.get(0).getFilePath());
                    String size = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }

                    // Uses the same threshold as onItemClick: a bitrate below 409,600 bits per
                    // second refuses compression.
                    if (!TextUtils.isEmpty(size) && Integer.parseInt(size) < 400 * 1024) {
                        ToastUtils.show("您的视频不能再压缩");
                        return;
                    }
                    Intent intent = new Intent(this, CompressMp4VideoFromToolsActivity.class);
                    intent.putExtra("path", vids.get(0).getFilePath());
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, PublishActivity.class);
                    intent.putExtra("path", vids.get(0).getFilePath());
                    startActivityForResult(intent, 0x223);
                }
            }
        }
    }

    public class VideoAdapter extends BaseQuickAdapter<RecordVideoModel, BaseViewHolder> {

        public VideoAdapter(@LayoutRes int id, @Nullable List<RecordVideoModel> list) {
            super(id, list);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(final BaseViewHolder helper, RecordVideoModel item) {
            // The holder's child-click ids are cleared, so after this bind they are exactly the
            // two ids added at the end.
            helper.getChildClickViewIds().clear();
            // Concatenating with an empty string turns each value, including a null, into text.
            helper.setText(R.id.item_recTime, "" + item.getRecordTime());
            helper.setText(R.id.item_size, "" + item.getFileSize());
            helper.setText(R.id.item_date, "" + item.getSaveTime());
            helper.setText(R.id.item_title, "" + item.getTitle());

            // There are three display states: a missing file, a file with no stored record time,
            // and a file with a stored record time. Broken entries show a placeholder image, "0M"
            // and only the delete button.
            if (!new File(item.getFilePath()).exists()) {
                CircleImageView imageView = helper.getView(R.id.item_video_img);
                imageView.setImageResource(R.mipmap.delete_video_postr);
                helper.setText(R.id.item_size, "0M");
                helper.getView(R.id.item_recTime).setVisibility(View.GONE);
                helper.getView(R.id.item_select_tv).setVisibility(View.GONE);
                helper.getView(R.id.item_del).setVisibility(View.VISIBLE);
                helper.getView(R.id.item_video_play).setVisibility(View.GONE);
            } else {
                // With no stored record time, the duration is read from the file on each bind; an
                // empty duration gets the same broken-entry look as a missing file.
                if (TextUtils.isEmpty(item.getRecordTime())) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(item.getFilePath());
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                    if (TextUtils.isEmpty(duration)) {
                        CircleImageView imageView = helper.getView(R.id.item_video_img);
                        imageView.setImageResource(R.mipmap.delete_video_postr);
                        helper.setText(R.id.item_size, "0M");
                        helper.getView(R.id.item_recTime).setVisibility(View.GONE);
                        helper.getView(R.id.item_select_tv).setVisibility(View.GONE);
                        helper.getView(R.id.item_del).setVisibility(View.VISIBLE);
                        helper.getView(R.id.item_video_play).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.item_recTime).setVisibility(View.VISIBLE);
                        helper.getView(R.id.item_select_tv).setVisibility(View.VISIBLE);
                        helper.getView(R.id.item_del).setVisibility(View.GONE);
                        helper.getView(R.id.item_video_play).setVisibility(View.VISIBLE);
                        // The milliseconds string is parsed to a long and formatted by
                        // RecordUtils; for example, "65000" becomes 65000L.
                        helper.setText(R.id.item_recTime, RecordUtils.formatTimeOfDay(Long.parseLong(duration)) + "");
                        // Glide's frame option is in microseconds, so 1000000L takes the frame at
                        // 1 s as the thumbnail, cropped to fill the view.
                        com.bumptech.glide.Glide.with(helper.itemView.getContext())
                                .setDefaultRequestOptions(new RequestOptions().frame(1000000L))
                                .load(item.getFilePath()).apply(RequestOptions.centerCropTransform()).into((ImageView) helper.getView(R.id.item_video_img));
                    }
                } else {
                    helper.getView(R.id.item_recTime).setVisibility(View.VISIBLE);
                    helper.getView(R.id.item_select_tv).setVisibility(View.VISIBLE);
                    helper.getView(R.id.item_del).setVisibility(View.GONE);
                    helper.getView(R.id.item_video_play).setVisibility(View.VISIBLE);
                    // A stored thumbnail path that is empty or no longer on disk falls back to the
                    // frame at 3,000,000 µs, that is 3 s, without center crop.
                    if (TextUtils.isEmpty(item.getThumbImg()) || !new File(item.getThumbImg()).exists()) {
                        com.bumptech.glide.Glide.with(VideoPublishSelectActivity.this)
                                .setDefaultRequestOptions(new RequestOptions().frame(3000000L))
                                .load(item.getFilePath()).into((ImageView) helper.getView(R.id.item_video_img));
                    } else {
                        com.bumptech.glide.Glide.with(VideoPublishSelectActivity.this)
                                .load(item.getThumbImg()).apply(RequestOptions.centerCropTransform()).into((ImageView) helper.getView(R.id.item_video_img));
                    }
                }
            }

            // Both views report through the child-click listener set in setupAdapter.
            helper.addOnClickListener(R.id.item_video_img);
            helper.addOnClickListener(R.id.item_del);

        }
    }
}
