/*
 * Shows the saved recordings in a three-column grid and handles playing, sharing, renaming, bulk
 * selection, deletion and importing them. init binds the views, builds the adapter over the shared
 * videos list, subscribes to RxBus and loads the records from RecordRepository. reloadVideos
 * refills that same list and then leaves edit mode, which refreshes the adapter. A long press
 * enters edit mode, where the check boxes and the rightText label, whose text doubles as the
 * select-all state, drive the delete bar. Deletes run the repository calls on a worker runnable,
 * then change videos and post 407 on the main thread.
 */
package com.galsavan.superrecord.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.adapter.VideoAllAdapterNew;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.capture2.VideoQuery;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.data.RecordRepository;
import com.galsavan.superrecord.dialog.DeleteDubVideoDialog;
import com.galsavan.superrecord.dialog.PermissionDialog;
import com.galsavan.superrecord.dialog.RenameDialog;
import com.galsavan.superrecord.dialog.SuggestDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.MediaStoreUtils;
import com.galsavan.superrecord.utils.PermissionUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import gdut.bsx.share2.Share2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Implementing VideoQuery.VideoListCallback lets this activity be passed to
 * ImportVideoActivity.startUnlimited and receive imports through onVideosLoaded.
 */
public class VideoActivity extends BaseActivity implements VideoQuery.VideoListCallback, View.OnClickListener {

    public static String TAG = "XHXDEBUG";

    private ImageView backImage;
    private RelativeLayout actionLayout;
    private ImageView actionButton;
    private ImageView closeImage;
    private TextView cancelButton;
    private VideoAllAdapterNew adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout adContainer;
    private TextView deleteButton;

    private View topBar;

    private TextView leftText;

    private TextView rightText;

    private LinearLayout importLayout;

    private LinearLayout deleteLayout;

    public static VideoActivity newInstance() {
        return new VideoActivity();
    }

    /**
     * Fills the view fields and wires their listeners; initViews calls it first, because the
     * adapter setup and every later handler read these fields.
     */
    private void bindViews() {
        backImage = findViewById(R.id.back_img);
        actionLayout = findViewById(R.id.action_ry);
        actionButton = findViewById(R.id.action_bt);
        closeImage = findViewById(R.id.action_colose_iv);
        cancelButton = findViewById(R.id.bt_cancel);

        topBar = findViewById(R.id.top_bar);
        leftText = findViewById(R.id.tv_left);
        rightText = findViewById(R.id.tv_right);

        refreshLayout = findViewById(R.id.sv_root);
        importLayout = findViewById(R.id.import_linear);
        recyclerView = findViewById(R.id.rv_recView);
        adContainer = findViewById(R.id.video_advertising);
        deleteLayout = findViewById(R.id.ll_delete);
        deleteButton = findViewById(R.id.bt_delete);

        rightText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        rightText.setOnClickListener(this);
        importLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        closeImage.setOnClickListener(v -> hideActionLayout(v));

        actionButton.setOnClickListener(v -> openInvite(v));

        backImage.setOnClickListener(v -> closeActivity(v));
    }

    /**
     * Receives each Integer posted on the bus; only 400 and 407 cause a full reload. This activity
     * itself posts 407 after its deletes and 401 when a single-delete prompt is cancelled.
     */
    private void handleBusEvent(Integer integer) {
        if (integer == 400 || integer == 407) {
            reloadVideos();
        }
    }

    private void hideActionLayout(View v) {
        actionLayout.setVisibility(View.GONE);
    }

    /**
     * Opens a fixed address with ACTION_VIEW; any exception, such as no app being able to handle
     * the intent, is printed and otherwise ignored.
     */
    private void openInvite(View v) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("https://app.example/invite");
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void closeActivity(View v) {
        finish();
    }

    /**
     * Kept so onDestroy can end the RxBus subscription made in initViews.
     */
    private Subscription subscription;
    /**
     * Set on image and share taps; removeVideos reads it when deleting in menu mode.
     */
    private int selectedPosition;
    /**
     * Created in initViews and used by requestStoragePermission for the runtime storage request.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions permissionHelper;

    /**
     * Complaint opens FeedBackActivity, praise opens the store page and clears the first-lead flag
     * in AppPrefs, and close only dismisses; each button dismisses the dialog first.
     */
    private void showRateDialog() {
        SuggestDialog dialog = new SuggestDialog(this);
        dialog.setComplaintListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(VideoActivity.this, FeedBackActivity.class);
                startActivity(intent);
            }
        });

        dialog.setPraiseListener(v -> {
            dialog.dismiss();
            Utils.goToMarket(VideoActivity.this);
            AppPrefs.setIsFirstLead(VideoActivity.this, false);
        });

        dialog.setCloseListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }


    /**
     * The item last tapped for play or share; the share branch reads its path and duration.
     */
    private RecordVideoModel currentModel;

    /**
     * While true, item taps, long presses, image taps and share taps are ignored; only the check
     * box child keeps working.
     */
    private boolean editMode = false;
    private boolean selectAllState = false;
    /**
     * The same list instance is handed to the adapter, so reloadVideos clears and refills it
     * instead of replacing it, and positions from the adapter index straight into it.
     */
    private List<RecordVideoModel> videos = new ArrayList<>();
    private int loadedCount = 0;

    /**
     * Runs on the main thread after a single delete; in menu mode only the adapter is refreshed,
     * otherwise exitEditMode both hides the check boxes and refreshes it.
     */
    private void onDeleteSucceeded(boolean is_menu) {
        dismiss();
        ToastUtils.show("视频文件删除成功！");
        if (is_menu) {
            adapter.notifyDataSetChanged();
        } else {
            exitEditMode();
        }
        RxBus.getInstance().post(407);
    }

    /**
     * Runs on the worker runnable: the repository delete happens here, while removing the entry by
     * its captured position waits for the main thread, so the adapter's list only changes there.
     */
    private void deleteVideoFile(RecordVideoModel model, boolean valid, int position, boolean is_menu) {
        RecordRepository.deleteRecordById(getContentResolver(), model, valid);
        postMainRunnable(() -> {
            videos.remove(position);
            onDeleteSucceeded(is_menu);
        });
    }

    private void onDeleteFinished(boolean is_menu) {
        dismiss();
        ToastUtils.show("视频文件删除成功！");
        if (is_menu) {
            adapter.notifyDataSetChanged();
        } else {
            exitEditMode();
        }
        RxBus.getInstance().post(407);
    }

    /**
     * In menu mode only the entry at selectedPosition is deleted; otherwise every checked entry
     * is. Deleted models are gathered into removed for the main-thread step.
     */
    private void removeVideos(boolean is_menu, boolean has_valid) {
        List<RecordVideoModel> removed = new ArrayList<>();
        if (is_menu) {
            RecordVideoModel selected = videos.get(selectedPosition);
            RecordRepository.deleteRecordById(getContentResolver(), selected, has_valid);
            removed.add(selected);
        } else {
            // Walks backwards over the list; checked entries are removed from it on the main thread.
            for (int i = videos.size() - 1; i >= 0; i--) {
                RecordVideoModel model = videos.get(i);
                if (model.isChecked()) {
                    RecordRepository.deleteRecordById(getContentResolver(), model, has_valid);
                    removed.add(model);
                }
            }
        }
        // Removing by object instead of by index means earlier removals cannot shift which entries
        // the later ones hit.
        postMainRunnable(() -> {
            for (RecordVideoModel model : removed) {
                videos.remove(model);
            }
            onDeleteFinished(is_menu);
        });
    }

    /**
     * Added to the RecyclerView as an item touch listener; the positions it receives index the
     * videos list directly.
     */
    SimpleClickListener itemClickListener = new SimpleClickListener() {
        @Override
        public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            if (editMode)
                return;
            // Stored in the shared constant so enterEditMode can pre-check the long-pressed item;
            // exitEditMode resets it to -1.
            Constants.SELECT_ITEM = position;
            enterEditMode();
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (editMode)
                return;
            playVideo(view, position);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            int id = view.getId();
            switch (id) {
                case R.id.item_check:
                    videos.get(position).setChecked(!videos.get(position).isChecked());

                    adapter.notifyItemChanged(position);

                    // Rescans the whole list after each toggle. Example: three items with two
                    // checked gives anyChecked true and hasUnchecked true, so the delete bar shows
                    // and the label reads the select-all text; checking the third turns
                    // hasUnchecked false and switches the label.
                    boolean anyChecked = false;
                    boolean hasUnchecked = false;
                    for (int i = 0; i < videos.size(); i++) {
                        if (videos.get(i).isChecked()) {
                            anyChecked = true;
                        }
                        if (!videos.get(i).isChecked()) {
                            hasUnchecked = true;
                        }
                    }
                    setDeleteBarVisible(anyChecked);
                    if (hasUnchecked == false) {
                        rightText.setText("取消全选");
                    } else {
                        rightText.setText("全选");
                    }
                    break;
                case R.id.item_video_img:
                    if (editMode)
                        return;
                    selectedPosition = position;
                    currentModel = videos.get(position);
                    // Checks the file on disk before playing, so a missing file here only shows a
                    // toast, while playVideo reached from an item click offers to delete the entry
                    // instead.
                    if (!new File(currentModel.getFilePath()).exists()) {
                        ToastUtils.show("视频源文件已被删除");
                        return;
                    }
                    playVideo(view, position);
                    break;
                case R.id.item_video_share:
                    if (editMode)
                        return;
                    selectedPosition = position;
                    currentModel = videos.get(position);
                    if (!new File(currentModel.getFilePath()).exists()) {
                        ToastUtils.show("视频源文件已被删除");
                        return;
                    }
                    // Sharing needs the file to exist and a network connection; each failed check
                    // shows a toast and stops.
                    if( !DeviceUtils.isNetworkAvailable(VideoActivity.this)){
                        ToastUtils.show("网络异常，请检查网络状态");
                        return;
                    }
                    // Durations of at most 300 * 1000 = 300000 pass to the system share sheet;
                    // longer ones only show a toast.
                    if (currentModel.getDuration() <= 300  * 1000L) {
                        Share2.Builder builder = new Share2.Builder(VideoActivity.this).setContentType("video/*");
                        // The file path is turned into a content Uri for the share intent, and 304
                        // is the request code handed to Share2.
                        builder.setShareFileUri(FileUtils.getVideoContentUri(VideoActivity.this, currentModel.getFilePath())).setTitle("Share Video").setOnActivityResult(304).build().shareBySystem();
                    }else{
                        ToastUtils.show("只支持6分钟以内的视频分享");
                    }
                    break;
            }
        }
    };

    private void setDeleteBarVisible(boolean visible) {
        if (visible) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the storage entry is shown. The strong button starts the runtime request, and close
     * just dismisses without asking.
     */
    private void showPermissionDialog() {
        PermissionDialog dialog = new PermissionDialog(this);
        dialog.setTitle("超级录屏大师需要的权限");
        dialog.setContent("录屏需要的存储权限");
        dialog.setHideVoiceLayout(true);
        dialog.setHideRecordLayout(true);
        dialog.setHideCameraLayout(true);

        dialog.setStrongListener(v -> {
            requestStoragePermission(dialog, v);
        });

        dialog.setCloseListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * On denial nothing happens and the dialog stays open; on grant it closes and the import
     * screen opens.
     */
    private void onPermissionResult(PermissionDialog dialog, Boolean aBoolean) throws Exception {
        if (aBoolean) {
            dialog.dismiss();
            ImportVideoActivity.startUnlimited(this, this);
        }
    }

    private void requestStoragePermission(PermissionDialog dialog, View v) {
        permissionHelper.request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(aBoolean -> onPermissionResult(dialog, aBoolean));
    }

    /**
     * Shows the progress dialog before the worker runs; the matching dismiss() comes in
     * onDeleteSucceeded on the main thread.
     */
    private void deleteSingle(RecordVideoModel recordVideoModel, boolean has_valid, boolean is_menu, final int position) {
        showProgressSweetDialog("正在删除");
        postWorkerRunnable(() -> deleteVideoFile(recordVideoModel, has_valid, position, is_menu));
    }

    /**
     * Same flow as deleteSingle, but for all checked entries, ending in onDeleteFinished.
     */
    private void startDelete(boolean has_valid, boolean is_menu) {
        showProgressSweetDialog("正在删除");
        postWorkerRunnable(() -> removeVideos(is_menu, has_valid));
    }

    /**
     * playVideo uses this when a file is missing or unreadable. Confirming passes the dialog's
     * valid flag on to the repository, with is_menu false, so success leaves edit mode; cancelling
     * posts 401, which handleBusEvent does not reload on.
     */
    private void confirmDeleteSingle(final RecordVideoModel model, final int position) {
        DeleteDubVideoDialog dialog = new DeleteDubVideoDialog(this);
        dialog.setDialogTitle("提示");
        dialog.setContent("是否删除视频？");
        dialog.setCheckChangeListener(new DeleteDubVideoDialog.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean valid) {
                deleteSingle(model, valid, false, position);
                dialog.dismiss();
            }
        });
        dialog.setLeftButton("取消", v -> {
            RxBus.getInstance().post(401);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Confirming deletes every checked entry with is_menu false, so success also leaves edit mode.
     */
    private void confirmDelete(int count) {
        DeleteDubVideoDialog dialog = new DeleteDubVideoDialog(this);
        dialog.setDialogTitle("提示");
        dialog.setContent("是否删除视频？");
        dialog.setCheckChangeListener(new DeleteDubVideoDialog.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean valid) {
                startDelete(valid, false);
                dialog.dismiss();
            }
        });
        dialog.setLeftButton("取消", v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Any fragment already tagged rename is removed in the same transaction, so only one rename
     * dialog is attached; the transaction also goes on the back stack.
     */
    private void showRenameDialog(final int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("rename");
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.addToBackStack(null);
        RenameDialog dialog = RenameDialog.newInstance(videos.get(position).getTitle());
        dialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onNameConfirmed(String newName) {
                RecordVideoModel model = videos.get(position);
                // A name equal to the current title is rejected with a toast; the in-memory title
                // changes only when the repository rename returns true.
                if (TextUtils.equals(newName, model.getTitle())) {
                    ToastUtils.show("名称与原文件名相同");
                    return;
                }
                if (RecordRepository.renameRecord(VideoActivity.this, model, newName)) {
                    ToastUtils.show("保存成功");
                    model.setTitle(newName);
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show(transaction, "rename");
    }

    boolean isResumed = true;

    /**
     * 视频播放
     *
     * @param paramView
     * @param position
     */
    private void playVideo(View paramView, int position) {
        if (videos.get(position) instanceof RecordVideoModel) {
            RecordVideoModel recordVideoModel = videos.get(position);
            final String videoPath = recordVideoModel.getFilePath();

            boolean aboveQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            // A missing file, or one whose duration, width or height is not positive, is treated
            // as a dead entry: the user is asked to delete it instead of playing it.
            if (!new File(videoPath).exists()) {
                confirmDeleteSingle(recordVideoModel, position);
                return;
            }

            // aboveQ tells MediaStoreUtils whether the device runs API level Q or later, so it can
            // pick how to read the metadata.
            long duration = MediaStoreUtils.getVideoDuration(this, videoPath, aboveQ);
            int[] size = MediaStoreUtils.getVideoSize(this, videoPath, aboveQ);
            int width = size[0];
            int height = size[1];

            if (duration <= 0 || width <= 0 || height <= 0) {
                confirmDeleteSingle(recordVideoModel, position);
                return;
            }

            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("model", recordVideoModel);
            intent.putExtra("type", "videoFragment");
            // With request 999, a RESULT_OK return reads the ad state, as the library tab does.
            startActivityForResult(intent, 999);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_video;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Refills the adapter's list from RecordRepository.loadAllRecords without notifying the
     * adapter; the refresh comes from exitEditMode, run through mainHandler.
     */
    private void reloadVideos() {
        videos.clear();
        loadedCount = 0;

        List<RecordVideoModel> records = RecordRepository.loadAllRecords();

        videos.addAll(records);
        // Notifying an adapter while the RecyclerView is computing layout is not allowed, so in
        // that case the refresh is delayed 200 ms; otherwise it is posted with no delay.
        boolean needInterval = recyclerView.isComputingLayout() ? true : false;
        mainHandler.postDelayed(() -> {
            onReloadComplete();
        }, needInterval ? 200L : 0);
    }

    private void onReloadComplete() {
        exitEditMode();
    }

    /**
     * Bound to the main looper, so work posted through it runs on the UI thread whichever thread
     * calls reloadVideos.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void init() {
        // Sets a white status bar with dark icons. initViews must come before reloadVideos,
        // because the reload reads recyclerView and, through exitEditMode, the adapter and
        // rightText.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();

        initViews();

        reloadVideos();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled: request 123 causes a reload, and 999, used by
        // playVideo, reads the ad state.
        if (resultCode == RESULT_OK) {
            if (requestCode == 123) {
                reloadVideos();
            }
            if (requestCode == 999) {
                AppPrefs.getAdState(this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void initViews() {
        bindViews();

        // Built here, before any click can reach requestStoragePermission.
        permissionHelper = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        adapter = new VideoAllAdapterNew(
                this,
                R.layout.item_video_rec_new,
                R.layout.item_video_ad,
                videos);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(itemClickListener);
        // The empty layout is shown by the adapter whenever videos has no entries, including after
        // the last one is deleted.
        adapter.setEmptyView(R.layout.empty_video, recyclerView);

        // No observeOn is applied, so handleBusEvent runs on the thread that delivers the event
        // rather than being moved to the main thread.
        subscription = RxBus.getInstance().toObservable(Integer.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(integer -> {
                    handleBusEvent(integer);
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right: {
                String txt = rightText.getText().toString();
                // The label text doubles as the select-all state, so these strings must match the
                // ones set in itemClickListener, enterEditMode and exitEditMode.
                if (txt.equals("全选")) {
                    for (int i = 0; i < videos.size(); i++) {
                        videos.get(i).setChecked(true);
                    }
                    setDeleteBarVisible(true);
                    rightText.setText("取消全选");
                } else {
                    for (int i = 0; i < videos.size(); i++) {
                        videos.get(i).setChecked(false);
                    }
                    setDeleteBarVisible(false);
                    rightText.setText("全选");
                }
                adapter.notifyDataSetChanged();
                break;
            }
            // Counts the checked items; with none, only a toast appears, and otherwise the
            // confirmation dialog opens.
            case R.id.bt_delete: {
                boolean hasChoose = false;
                int selCount = 0;
                for (int i = 0; i < videos.size(); i++) {
                    RecordVideoModel model = videos.get(i);
                    if (model.isChecked()) {
                        hasChoose = true;
                        selCount++;
                    }
                }
                if (hasChoose) {
                    confirmDelete(selCount);
                } else {
                    ToastUtils.show("您还未选中任何视频！");
                }
                break;
            }
            // Clears every selection and hides the delete bar, but editMode stays true, so taps
            // are still ignored.
            case R.id.bt_cancel: {
                for (int i = 0; i < videos.size(); i++) {
                    videos.get(i).setChecked(false);
                }
                setDeleteBarVisible(false);
                rightText.setText("全选");
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.import_linear: {
                // Without storage permission the explanation dialog comes first; granting it there
                // leads to the same import call.
                if (PermissionUtil.lacksPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionDialog();
                } else {
                    ImportVideoActivity.startUnlimited(this, this);
                }
                break;
            }

        }
    }

    @Override
    public void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * 进入编辑模式
     */
    public void enterEditMode() {
        editMode = true;
        rightText.setText("全选");
        rightText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_admin_cancel), null, null, null);
        rightText.setCompoundDrawablePadding(DeviceUtil.dip2px(6.0F));
        deleteLayout.setVisibility(View.VISIBLE);
        selectAllState = false;
        // Every item gets a visible, unchecked box, then the long-pressed item from
        // Constants.SELECT_ITEM is checked if one is set (-1 means none).
        if (this.videos != null && this.videos.size() > 0) {
            for (RecordVideoModel model : this.videos) {
                model.setShowCheck(true);
                model.setChecked(false);
            }
        }
        if (Constants.SELECT_ITEM != -1) {
            this.videos.get(Constants.SELECT_ITEM).setChecked(true);
        }
        adapter.notifyDataSetChanged();
    }

    public void exitEditMode() {
        editMode = false;
        rightText.setText("全选");
        rightText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_video_admin), null, null, null);
        rightText.setCompoundDrawablePadding(DeviceUtil.dip2px(6.0F));
        deleteLayout.setVisibility(View.GONE);
        // Check flags are left as they are; only the boxes are hidden, and enterEditMode clears
        // the flags on the next entry.
        if (this.videos != null && this.videos.size() > 0) {
            for (RecordVideoModel model : this.videos) {
                model.setShowCheck(false);
            }
        }
        selectAllState = false;
        adapter.notifyDataSetChanged();
        // Cleared after the refresh, so the next enterEditMode starts with no pre-selection unless
        // a long press sets it again.
        Constants.SELECT_ITEM = -1;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onVideosLoaded(List<RecordVideoModel> result) {
        // A null or empty result shows a toast and skips both saving and reloading.
        if (result == null || result.isEmpty()) {
            ToastUtils.show("未导入新视频！");
            return;
        }
        // Each imported model is saved unchecked before one single reload; the toast then reports
        // result.size(), so three imports give a message with 3.
        for (RecordVideoModel model : result) {
            model.setChecked(false);
            RecordRepository.saveRecord(model);
        }
        reloadVideos();
        ToastUtils.show(String.format("已成功导入%1$d个视频文件！", result.size()));
    }
}
