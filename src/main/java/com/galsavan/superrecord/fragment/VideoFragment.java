/*
 * Shows the recorded videos held in the videos list, which the adapter displays, and runs row
 * actions (play, edit, rename, share, export, delete) plus an edit mode for deleting checked rows.
 * itemClickListener stores the tapped row in selectedPosition and selectedModel before
 * dispatching, and later callbacks act on those fields. Deletes run through postWorkerRunnable and
 * touch the list and adapter back on the main thread through postMainRunnable. RxBus integer
 * events trigger reloads; deletes post 407, which this fragment's own handler answers with
 * reloadVideos. Sharing can first load an ffmpeg binary through FfmpegCommander, whose listeners
 * call back into shareVideoAfterInit.
 */
package com.galsavan.superrecord.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.VipStatusChecker;
import com.galsavan.superrecord.activity.EditPreViewActivity;
import com.galsavan.superrecord.activity.FeedBackActivity;
import com.galsavan.superrecord.activity.ImportVideoActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.PublishActivity;
import com.galsavan.superrecord.activity.RecordVipActivity;
import com.galsavan.superrecord.activity.VideoActivity;
import com.galsavan.superrecord.activity.VideoPlayerActivity;
import com.galsavan.superrecord.adapter.VideoAddAdAdapter;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.base.BaseLoadLazyFragment;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.capture2.VideoQuery;
import com.galsavan.superrecord.compose.FfmpegCallback;
import com.galsavan.superrecord.compose.FfmpegCommander;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.data.RecordRepository;
import com.galsavan.superrecord.dialog.DeleteDubVideoDialog;
import com.galsavan.superrecord.dialog.InterestsDialog;
import com.galsavan.superrecord.dialog.PermissionDialog;
import com.galsavan.superrecord.dialog.RenameDialog;
import com.galsavan.superrecord.dialog.ShareVideoDialog;
import com.galsavan.superrecord.dialog.SuggestDialog;
import com.galsavan.superrecord.dialog.VideoLocalMoreDialog;
import com.galsavan.superrecord.pay.BasePayController;
import com.galsavan.superrecord.pay.PaymentError;
import com.galsavan.superrecord.pay.wechat.ActivityPayController;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.MediaScannerConnectionUtils;
import com.galsavan.superrecord.utils.MediaStoreUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.PermissionUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.utils.StorageUtil;
import com.galsavan.superrecord.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.quaritor.ads.AdsResult;
import com.quaritor.ads.AdsManager;
import com.quaritor.ads.UnitIds;
import com.quaritor.ads.callback.DataCallback;
import com.quaritor.ads.view.AdDisplay;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.export.VideoExporter;
import gdut.bsx.share2.Share2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class VideoFragment extends BaseLoadLazyFragment implements VideoQuery.VideoListCallback, View.OnClickListener {
    public static String TAG = "APPDEBUG";
    private TextView storageText, storageAvailableText;
    private RelativeLayout storageLayout, actionLayout;
    private ImageView actionButton, actionCloseButton;
    private View statusBarPlaceholder;
    /**
     * Holds the latest membership prompt opened by leadOutVideo or shareVideo; its click listeners
     * dismiss through this field rather than a local, so a newer prompt replaces the one they
     * close.
     */
    private InterestsDialog vipDialog;

    private FragmentActivity activity;
    /**
     * Created on the first payAndExport call and reused after that.
     */
    private ActivityPayController paymentHelper;

    /**
     * Passed to the adapter's constructor; the code edits this list in place and then notifies the
     * adapter on the main thread, instead of handing the adapter a new list.
     */
    private List<RecordVideoModel> videos = new ArrayList<>();

    /**
     * Set on every child click in itemClickListener. Delete, rename and share callbacks later read
     * these two fields rather than their own arguments, so they act on the last clicked row.
     */
    private int selectedPosition;
    private RecordVideoModel selectedModel;
    private View topBarView;
    private TextView leftTextView, rightTextView;
    private LinearLayout importLayout;
    private FrameLayout adCard;
    private RecyclerView recyclerView;
    private FrameLayout videoAdvertisingLayout;
    private LinearLayout deleteLayout;
    private TextView deleteButton;
    private RxPermissions rxPermissions;
    private VideoAddAdAdapter adapter;
    /**
     * True while rows show checkboxes; it makes onItemClick toggle a row instead of playing it,
     * and handleBackPress and setUserVisibleHint leave the mode through exitEditMode.
     */
    private boolean editMode = false;
    /**
     * Set by onItemClick only when every row is checked (true) or none is (false); a mixed
     * selection keeps the previous value.
     */
    private boolean allSelected = false;
    private int pendingPosition = 0;
    /**
     * Export request already taken from the host in onResume, compared by reference so that the
     * same object is not exported again on a later resume.
     */
    private RecordVideoModel handledExportModel;
    private boolean pendingFlag = false;
    /**
     * Created in initAllMemberViews and released in onDestroy.
     */
    private Subscription busSubscription;

    /**
     * Added to the RecyclerView as an item touch listener; only child-view clicks do anything, and
     * the whole-row click and long-press callbacks are empty.
     */
    SimpleClickListener itemClickListener = new SimpleClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        }

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        }

        @Override
        public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            boolean exists;
            // Stored before the switch so that the rename, share and delete paths started below,
            // and their later dialog callbacks, work on this row.
            selectedPosition = position;
            selectedModel = videos.get(selectedPosition);
            switch (view.getId()) {
                case R.id.item_video_more:
                    // Each action checks the file on disk first; if it is gone, a toast is shown
                    // and only this row is redrawn, and the action does not run.
                    if (!new File(selectedModel.getFilePath()).exists()) {
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("视频源文件已被删除");
                        if (adapter != null) {
                            adapter.notifyItemChanged(position);
                            break;
                        } else {
                            return;
                        }
                    } else {
                        editVideo(selectedModel);
                        break;
                    }
                case R.id.item_video_rename:
                    if (!new File(selectedModel.getFilePath()).exists()) {
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("视频源文件已被删除");
                        if (adapter != null) {
                            adapter.notifyItemChanged(position);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        showRenameDialog(selectedModel);
                        break;
                    }
                case R.id.item_video_share:
                    if (!new File(selectedModel.getFilePath()).exists()) {
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("视频源文件已被删除");
                        if (adapter != null) {
                            adapter.notifyItemChanged(position);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        // The network is checked here before shareVideo, which checks it again
                        // together with the file.
                        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                            ToastUtils.setStyle(new BlackToastStyle());
                            ToastUtils.show("网络异常，请检查网络状态");
                            return;
                        }
                        shareVideo(selectedModel);
                        return;
                    }
                case R.id.item_video_lead_out:
                    if (!new File(selectedModel.getFilePath()).exists()) {
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("视频源文件已被删除");
                        if (adapter != null) {
                            adapter.notifyItemChanged(position);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        leadOutVideo(selectedModel);
                        return;
                    }
                case R.id.item_video_delete:
                    // A file that is already gone needs no confirm dialog: the record is removed
                    // from the repository with deleteLocalFile false and from the list right here
                    // on the calling thread, and only the toast, adapter refresh and event 407 are
                    // posted to the main thread.
                    if (!new File(selectedModel.getFilePath()).exists()) {
                        RecordRepository.deleteRecordById(activity.getContentResolver(),
                                videos.get(selectedPosition), false);
                        videos.remove(selectedPosition);
                        postMainRunnable(() -> {
                            ToastUtils.setStyle(new BlackToastStyle());
                            ToastUtils.show("视频文件删除成功！");
                            adapter.notifyDataSetChanged();
                            RxBus.getInstance().post(407);
                        });
                        return;
                    } else {
                        confirmDeleteVideo(selectedModel);
                        return;
                    }
                case R.id.item_video_img:
                case R.id.item_video_play:
                    // Play and thumbnail taps go to onItemClick, which in edit mode toggles the
                    // row's checkbox instead of opening the player.
                    exists = new File(selectedModel.getFilePath()).exists();

                    if (exists) {
                        VideoFragment.this.onItemClick(view, position);
                        return;
                    } else {
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("视频源文件已被删除");
                        if (adapter != null) {
                            adapter.notifyItemChanged(position);
                            return;
                        } else {
                            return;
                        }
                    }

            }
        }
    };

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    boolean storageOk = true;
    /**
     * Bound to the main looper, so runnables posted here can touch views whatever thread posts
     * them.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Queries phone storage on the calling thread and posts only the view updates to the main
     * handler. It reads the total and available entries filled by StorageUtil.queryMyPhone; the
     * available count is also saved through AppPrefs.setStorageTotalUse and passed to
     * Utils.getAvailable for the second label.
     */
    private void updateStorageInfo() {
        HashMap<String, Long> memoySize = StorageUtil.queryMyPhone(activity);
        String total = StorageUtil.getUnit(memoySize.get("total"));
        String available = StorageUtil.getUnitFloat(memoySize.get("available"));
        Handler handler = mainHandler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                storageLayout.setVisibility(View.VISIBLE);
                storageText.setText("可用" + available + "/共" + total);

                AppPrefs.setStorageTotalUse(getActivity(), memoySize.get("available"));
                storageAvailableText.setText("预计可录" + Utils.getAvailable(memoySize.get("available"), getActivity()));
            }
        });
    }

    /**
     * Must run before any other view access, since every view field stays null until here;
     * statusBarPlaceholder and topBarView both point at the top bar view that
     * adjustStatusBarHeight resizes.
     */
    private void initViews() {
        storageText = rootView.findViewById(R.id.show_storage_tv);
        storageAvailableText = rootView.findViewById(R.id.show_storage_tv1);
        storageLayout = rootView.findViewById(R.id.show_storage_ry);

        actionLayout = rootView.findViewById(R.id.action_ry);
        actionButton = rootView.findViewById(R.id.action_bt);
        actionCloseButton = rootView.findViewById(R.id.action_colose_iv);
        topBarView = rootView.findViewById(R.id.top_bar);
        leftTextView = rootView.findViewById(R.id.tv_left);
        rightTextView = rootView.findViewById(R.id.tv_right);
        importLayout = rootView.findViewById(R.id.import_linear);

        adCard = rootView.findViewById(R.id.ad_card);
        recyclerView = rootView.findViewById(R.id.rv_recView);

        videoAdvertisingLayout = rootView.findViewById(R.id.video_advertising);
        deleteLayout = rootView.findViewById(R.id.ll_delete);
        deleteButton = rootView.findViewById(R.id.bt_delete);
        statusBarPlaceholder = rootView.findViewById(R.id.top_bar);

        rightTextView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        importLayout.setOnClickListener(this);
        actionCloseButton.setOnClickListener(v -> hideActionLayout(v));
        actionButton.setOnClickListener(v -> openInviteLink(v));

        adjustStatusBarHeight();
    }


    /**
     * 400 and 407 reload the list; 67 and 1656 refresh storageOk only when the ad state is
     * non-zero; other values are ignored. Deletes in this fragment post 407, so each delete ends
     * with a fresh reload from the repository.
     */
    private void handleBusEvent(Integer n) {
        switch (n) {
            case 400:
            case 407:
                reloadVideos();
                return;
            case 67:
            case 1656:
                if (AppPrefs.getAdState(activity) != 0) {
                    refreshStorageFlag();
                }
                return;
            default:
                return;
        }
    }

    private void hideActionLayout(View view) {
        actionLayout.setVisibility(View.GONE);
    }

    /**
     * Opens a fixed web address with ACTION_VIEW; if no app can handle it, startActivity throws
     * ActivityNotFoundException, which the catch only logs.
     */
    private void openInviteLink(View view) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://screenrecorder.example/invite"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Main-thread tail of a single-row delete: it calls dismiss, redraws all rows and posts 407,
     * which makes handleBusEvent reload the list.
     */
    private void onDeleteSuccess() {

        dismiss();
        ToastUtils.setStyle(new BlackToastStyle());
        ToastUtils.show("视频文件删除成功！");
        adapter.notifyDataSetChanged();
        RxBus.getInstance().post(407);
    }

    /**
     * Runs on a worker. It deletes the selected record, then removes that record from the list on
     * the main thread.
     */
    private void deleteVideoSilently(boolean deleteLocalFile) {

        // Copied into a local so the main-thread removal, which matches by object, targets this
        // record even if selectedModel changes before the posted runnable runs.
        RecordVideoModel record = selectedModel;
        RecordRepository.deleteRecordById(activity.getContentResolver(), record, deleteLocalFile);
        postMainRunnable(() -> {
            videos.remove(record);
            onDeleteSuccess();
        });
    }

    /**
     * With singleRow true only the rows are redrawn; with false the fragment also leaves edit
     * mode, and exitEditMode redraws the rows itself. Both paths post 407.
     */
    private void onBatchDeleteDone(boolean singleRow) {

        dismiss();
        ToastUtils.setStyle(new BlackToastStyle());
        ToastUtils.show("视频文件删除成功！");
        if (singleRow) {
            adapter.notifyDataSetChanged();
        } else {
            exitEditModeAction();
        }
        RxBus.getInstance().post(407);
    }

    /**
     * singleRow true deletes only the selected row; singleRow false deletes every checked row.
     * Checked rows are collected on the worker and removed from the list on the main thread.
     */
    private void performDelete(boolean singleRow, boolean deleteLocalFile) {

        // Filled only in the multi-row branch; in the single-row branch it stays empty, so the
        // posted removeAll changes nothing, because that row was already removed below.
        List<RecordVideoModel> removed = new ArrayList<>();
        if (singleRow) {
            RecordRepository.deleteRecordById(activity.getContentResolver(), videos.get(selectedPosition), deleteLocalFile);
            // The single row is taken out of the list on the worker, before the main-thread notify
            // runs.
            videos.remove(selectedPosition);
        } else {
            // Walks from the end; each checked record is deleted from the repository now but stays
            // in the list until the main-thread removeAll.
            for (int i = videos.size() - 1; i >= 0; i--) {
                RecordVideoModel record = videos.get(i);
                if (record.isChecked()) {
                    RecordRepository.deleteRecordById(activity.getContentResolver(), record, deleteLocalFile);
                    removed.add(record);
                }
            }
        }
        postMainRunnable(() -> {
            videos.removeAll(removed);
            onBatchDeleteDone(singleRow);
        });
    }

    private void exitEditModeAction() {

        exitEditMode();
    }

    private void noopAction() {

    }

    /**
     * When permission.granted holds, the dialog closes and import starts. When
     * permission.shouldShowRequestPermissionRationale holds, only a toast is shown and the dialog
     * stays open. Otherwise the dialog closes and PermissionUtil's storage dialog is shown.
     */
    private void onStoragePermissionResult(PermissionDialog permissionDialog, Permission permission) throws Exception {

        if (permission.granted) {
            permissionDialog.dismiss();
            ImportVideoActivity.startUnlimited(activity, this);
        } else if (permission.shouldShowRequestPermissionRationale) {
            ToastUtils.show("存储权限已被禁用，请去手机系统权限内开启");
        } else {
            permissionDialog.dismiss();
            PermissionUtil.showStorageDialog(getActivity());
        }
    }

    private void requestStoragePermission(PermissionDialog permissionDialog, View view) {

        // requestEachCombined emits one combined Permission for the listed permission, and each
        // emission goes to onStoragePermissionResult; the permission dialog stays open until that
        // method closes it.
        rxPermissions.requestEachCombined("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(permission ->
                onStoragePermissionResult(permissionDialog, permission));
    }

    /**
     * There are three outcomes. If filesDir holds an ffmpeg file matching the fixed MD5 digest, it
     * is made executable if needed and the share proceeds at once. If the file exists with another
     * digest, it is reloaded through FfmpegLoadListener. If there is no file, it is loaded through
     * FfmpegLoadRetryListener. Both loading paths show the loading dialog first and reach
     * shareVideoAfterInit only from the listener's success task, 600 ms after the result arrives.
     */
    private void prepareFfmpegAndShare(int position) {

        File file = new File(activity.getFilesDir(), "ffmpeg");
        if (file.exists()) {
            if (Utils.getFileMD5(file).equals("EFAB65C8885BD5594996D41FD5D13B1B")) {
                if (!file.canExecute()) {
                    file.setExecutable(true);
                }
                shareVideoAfterInit(position);
                return;
            }
            showVideoLoadingDialog("分享组件初始化中", false);
            FfmpegCommander.initialize(new FfmpegLoadListener(this, file, position));
            return;
        }
        showVideoLoadingDialog("分享组件初始化中", false);
        FfmpegCommander.initialize(new FfmpegLoadRetryListener(this, file, position));
    }

    /**
     * The delete runs on a worker through deleteVideoSilently; unlike deleteVideos, no progress
     * dialog is opened here, though onDeleteSuccess still calls dismiss.
     */
    private void deleteVideoWorker(RecordVideoModel recordVideoModel, boolean deleteLocalFile, boolean isMenuDelete) {

        postWorkerRunnable(() -> deleteVideoSilently(deleteLocalFile));
    }

    /**
     * isMenuDelete becomes performDelete's singleRow; the progress dialog opened here is closed by
     * dismiss in onBatchDeleteDone after the worker finishes.
     */
    private void deleteVideos(boolean deleteLocalFile, boolean isMenuDelete) {

        showProgressSweetDialog("正在删除");
        postWorkerRunnable(() -> performDelete(isMenuDelete, deleteLocalFile));
    }

    /**
     * In edit mode the tapped row's checkbox is flipped in both the view and the model, then the
     * list is scanned for all-checked or none-checked. Example: three rows where only the first is
     * now checked gives noneChecked 0 at row one and allChecked 0 at row two, the loop stops, and
     * allSelected keeps its old value. Outside edit mode an existing file opens
     * VideoPlayerActivity with request code 999.
     */
    private void onItemClick(View view, int n) {


        if (editMode) {
            RecordVideoModel record = videos.get(n);
            CheckBox checkbox = view.findViewById(R.id.item_check);
            boolean checked = !checkbox.isChecked();
            checkbox.setChecked(checked);
            record.setChecked(checked);
            // 1 means the outcome is still possible and 0 means it is ruled out; once both are 0
            // the selection is mixed and the scan can stop. With an empty list both stay 1 and
            // allSelected becomes true.
            int noneChecked = 1;
            int allChecked = 1;
            for (RecordVideoModel item : videos) {
                if (noneChecked == 0 && allChecked == 0) {
                    break;
                }
                if (item.isChecked()) {
                    noneChecked = 0;
                    continue;
                }
                allChecked = 0;
            }
            if (allChecked != 0) {
                allSelected = true;
            } else if (noneChecked != 0) {
                allSelected = false;
            }
        } else {
            RecordVideoModel model = videos.get(n);
            String filePath = model.getFilePath();
            boolean exists = new File(filePath).exists();
            if (exists) {
                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                intent.putExtra("model", model);
                intent.putExtra("type", "videoFragment");
                startActivityForResult(intent, 999);
                return;
            }
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("视频源文件已被删除");
        }
    }

    /**
     * Needs a network connection and an existing file. A member with status 1 or 5 has the file
     * passed to MediaScannerConnectionUtils.refreshNew and sees a success toast. Anyone else,
     * including a null status, either has a recording that VideoExporter.isShortRecord accepts
     * exported behind a loading dialog, or sees the membership prompt with type 1926.
     */
    private void leadOutVideo(RecordVideoModel recordVideoModel) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("网络异常，请检查网络状态");
            return;
        } else {
            if (new File(recordVideoModel.getFilePath()).exists()) {
                MemberStatus memberStatus = AppPrefs.getMemberStatus(getActivity());
                if (memberStatus == null || !(memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
                    VideoExporter exporter = VideoExporter.INSTANCE;

                    if (exporter.isShortRecord(recordVideoModel)) {
                        showLoadingDialog();

                        // Both outcomes only close the loading dialog; progress updates are
                        // ignored and no toast is shown here.
                        exporter.exportVideo(getActivity(), recordVideoModel, new FfmpegCallback() {
                            @Override
                            public void onProgressUpdated(int progress, String status) {

                            }

                            @Override
                            public void onFail(String str) {

                                dismissLoading();
                            }

                            @Override
                            public void onSuccess(String str) {

                                dismissLoading();
                            }
                        });
                    } else {
                        vipDialog = new InterestsDialog(getActivity(), 1926);
                        vipDialog.setGoToVipListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // A logged-out user is sent to login through the host, cast to
                                // MainNewActivity, and the prompt stays open; a logged-in user
                                // with network opens RecordVipActivity for request code 272 with
                                // the file path, and the prompt closes.
                                if (!AppPrefs.isLoggedIn(getActivity())) {
                                    ((MainNewActivity) getActivity()).toLoginByType(getActivity());
                                    return;
                                } else {
                                    if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                                        ToastUtils.setStyle(new BlackToastStyle());
                                        ToastUtils.show("网络异常，请检查网络状态");
                                        return;
                                    }
                                    Intent intent = new Intent(getActivity(), RecordVipActivity.class);
                                    intent.putExtra("type", 1926);
                                    intent.putExtra("modePath", recordVideoModel.getFilePath());
                                    startActivityForResult(intent, 272);

                                    vipDialog.dismiss();
                                }
                            }
                        });
                        // This choice calls onVipDialogCancel, which does nothing, so the prompt
                        // stays open.
                        vipDialog.setWatchVideoListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                onVipDialogCancel();
                            }
                        });
                        vipDialog.setCloseListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                vipDialog.dismiss();
                            }
                        });
                        vipDialog.show();
                    }
                } else {

                    MediaScannerConnectionUtils.refreshNew(getActivity(), new File(recordVideoModel.getFilePath()));
                    ToastUtils.setView(R.layout.toast_custom_view);
                    ToastUtils.setGravity(Gravity.CENTER);
                    ToastUtils.show("导出成功，请到相册查看视频！");
                }
            } else {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("视频源文件已被删除");
            }
        }
    }

    private void onVipDialogCancel() {

        // no-op
    }

    /**
     * Uses the same gating as leadOutVideo, with prompt type 1942. A member with status 1 or 5
     * shares the file through a FileProvider URI whose authority is the package name plus
     * .fileprovider; getUriForFile throws IllegalArgumentException if that authority or path is
     * not configured. Everyone else gets the prompt.
     */
    private void shareVideo(RecordVideoModel recordVideoModel) {

        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("网络异常，请检查网络状态");
            return;
        } else {
            if (new File(recordVideoModel.getFilePath()).exists()) {
                MemberStatus memberStatus = AppPrefs.getMemberStatus(getActivity());
                if (memberStatus == null || !(memberStatus.getStatus() == 1 || memberStatus.getStatus() == 5)) {
                    vipDialog = new InterestsDialog(getActivity(), 1942);
                    vipDialog.setGoToVipListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!AppPrefs.isLoggedIn(getActivity())) {
                                ((MainNewActivity) getActivity()).toLoginByType(getActivity());
                                return;
                            } else {
                                if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                                    ToastUtils.setStyle(new BlackToastStyle());
                                    ToastUtils.show("网络异常，请检查网络状态");
                                    return;
                                }
                                Intent intent = new Intent(getActivity(), RecordVipActivity.class);
                                intent.putExtra("type", 1942);
                                intent.putExtra("modePath", recordVideoModel.getFilePath());
                                startActivityForResult(intent, 272);

                                vipDialog.dismiss();
                            }
                        }
                    });
                    vipDialog.setWatchVideoListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            onVipDialogCancel();
                        }
                    });
                    vipDialog.setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            vipDialog.dismiss();
                        }
                    });
                    vipDialog.show();
                } else {

                    Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(recordVideoModel.getFilePath()));
                    shareViaShare2(contentUri);
                }
            } else {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("视频源文件已被删除");
            }
        }
    }

    /**
     * storageOk becomes true when the ad state is non-zero or when the stored first version
     * differs from the installed version code; with ad state 0 it is true only when the versions
     * differ.
     */
    private void refreshStorageFlag() {

        storageOk = AppPrefs.getAdState(getActivity()) != 0 || AppPrefs.getFirstVersion(getActivity()) != Utils.getVersionCode(getActivity());
    }

    /**
     * Replaces the list contents in place with every record from RecordRepository, then leaves
     * edit mode through a main-handler post, and exitEditMode calls notifyDataSetChanged. The post
     * waits 200 ms while the RecyclerView is computing a layout, because notifying its adapter
     * during a layout pass throws IllegalStateException; otherwise it runs on the next loop pass.
     */
    private void reloadVideos() {

        videos.clear();
        pendingPosition = 0;
        List<RecordVideoModel> libraryVideos = RecordRepository.loadAllRecords();
        videos.addAll(libraryVideos);
        mainHandler.postDelayed(() -> exitEditModeAction(), recyclerView.isComputingLayout() ? 200 : 0);
        // The storage labels refresh with each reload; their view updates are posted to the main
        // handler.
        updateStorageInfo();
    }

    /**
     * Sets the top bar's height to the host's status bar height. The host is cast to
     * MainNewActivity, and the params are cast to RelativeLayout.LayoutParams, so the view must
     * sit directly inside a RelativeLayout.
     */
    private void adjustStatusBarHeight() {
        BaseActivity baseActivity = (MainNewActivity) getActivity();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBarPlaceholder.getLayoutParams();
        layoutParams.height = baseActivity.getStatusBarHeight();
        statusBarPlaceholder.setLayoutParams(layoutParams);
    }

    /**
     * Probes the duration and size of the file at list position n and refuses to share if any of
     * them is zero or negative. If hend1.mp4 or vend1.mp4 exists in the hidden video directory,
     * the share_ copy named by the selected id is shared, and ShareVideoDialog builds it first
     * when it is missing; otherwise the original file is shared. Position n picks the probed file,
     * while the shared id and path come from selectedModel.
     */
    final void shareVideoAfterInit(int n) {
        // MediaStoreUtils is told whether the device runs Android 10 (API 29) or later.
        boolean isQPlus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        long videoDuration = MediaStoreUtils.getVideoDuration(getActivity(), videos.get(n).getFilePath(), isQPlus);
        int[] videoSize = MediaStoreUtils.getVideoSize(getActivity(), videos.get(n).getFilePath(), isQPlus);
        // getVideoSize returns width at index 0 and height at index 1.
        int width = videoSize[0];
        int height = videoSize[1];
        if (videoDuration <= 0 || width <= 0 || height <= 0) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("该视频无法分享");
            return;
        }
        boolean hasFirstFrame = new File(FileUtils.VIDEO_DIR_HIDE + "hend1.mp4").exists();
        boolean hasLastFrame = new File(FileUtils.VIDEO_DIR_HIDE + "vend1.mp4").exists();
        if (hasFirstFrame || hasLastFrame) {
            boolean shareTailExists = new File(FileUtils.VIDEO_DIR_HIDE + "share_" + selectedModel.getId() + ".mp4").exists();
            if (!shareTailExists) {
                // The dialog reports the path it produced, which is turned into a content URI and
                // shared; cancel does nothing.
                ShareVideoDialog shareDialog = new ShareVideoDialog(getContext(), selectedModel);
                shareDialog.setShareListener(new ShareVideoDialog.ShareListener() {
                    @Override
                    public void onShared(String str) {

                        Uri videoContentUri = FileUtils.getVideoContentUri(getActivity(), str);
                        shareViaShare2(videoContentUri);
                    }

                    @Override
                    public void onShareCancelled(String str) {

                        // no-op
                    }
                });
                shareDialog.show();
                return;
            }
            Uri contentUri = FileUtils.getVideoContentUri(getActivity(), FileUtils.VIDEO_DIR_HIDE + "share_" + selectedModel.getId() + ".mp4");
            shareViaShare2(contentUri);
            return;
        }
        Uri contentUri = FileUtils.getVideoContentUri(getActivity(), selectedModel.getFilePath());
        shareViaShare2(contentUri);
    }

    /**
     * Shares through the system chooser via Share2 with a video MIME type; 304 is the request code
     * that onActivityResult checks.
     */
    private void shareViaShare2(Uri uri) {
        Share2.Builder builder = new Share2.Builder(getActivity());
        builder.setContentType("video/*").setShareFileUri(uri).setTitle("Share Video").setOnActivityResult(304).build().shareBySystem();
    }

    /**
     * Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the
     * content URI.
     */
    private void shareVideoIntent(Uri uri) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.addFlags(1);
        startActivity(Intent.createChooser(intent, "Share Video"));
    }

    /**
     * Asks only about storage: the voice, record and camera rows are hidden, the strong button
     * starts the runtime request, and the close button just dismisses.
     */
    private void showPermissionDialog() {
        PermissionDialog permissionDialog = new PermissionDialog(getActivity());
        permissionDialog.setTitle(getString(R.string.app_name) + "需要的权限");
        permissionDialog.setContent("录屏需要的存储权限");
        permissionDialog.setHideVoiceLayout(true);
        permissionDialog.setHideRecordLayout(true);
        permissionDialog.setHideCameraLayout(true);
        permissionDialog.setStrongListener(v -> requestStoragePermission(permissionDialog, v));
        permissionDialog.setCloseListener(v -> permissionDialog.dismiss());
        permissionDialog.show();
    }

    /**
     * A rename dialog already shown under the tag rename is removed in the same transaction, so
     * only one is ever shown; the transaction goes on the back stack, so Back pops the dialog.
     */
    private void showRenameDialog(final RecordVideoModel recordVideoModel) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment findFragmentByTag = getActivity().getSupportFragmentManager().findFragmentByTag("rename");
        if (findFragmentByTag != null) {
            transaction.remove(findFragmentByTag);
        }
        transaction.addToBackStack(null);
        RenameDialog newInstance = RenameDialog.newInstance(recordVideoModel.getTitle());
        newInstance.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onNameConfirmed(String newName) {

                // The equality check uses the recordVideoModel argument, but the rename, title
                // update and refresh below use selectedModel; from itemClickListener both refer to
                // the same row.
                if (TextUtils.equals(newName, recordVideoModel.getTitle())) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("名称与原文件名相同");
                    return;
                }
                // If the rename fails, no toast is shown and the old title is kept.
                boolean renameSuccess = RecordRepository.renameRecord(activity, selectedModel, newName);
                if (renameSuccess) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("保存成功");
                    selectedModel.setTitle(newName);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancel() {

                // no-op
            }
        });
        newInstance.show(transaction, "rename");
    }

    /**
     * Same flow, keyed by list position instead of selectedModel; the position is read again on
     * confirm, so it must still point at the same row then, and only that row is redrawn.
     */
    private void showRenameDialogByPosition(final int position) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment findFragmentByTag = activity.getSupportFragmentManager().findFragmentByTag("rename");
        if (findFragmentByTag != null) {
            transaction.remove(findFragmentByTag);
        }
        transaction.addToBackStack(null);
        RenameDialog newInstance = RenameDialog.newInstance(videos.get(position).getTitle());
        newInstance.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onCancel() {

                // no-op
            }

            @Override
            public void onNameConfirmed(String newName) {

                RecordVideoModel oldModel = videos.get(position);
                if (TextUtils.equals(newName, oldModel.getTitle())) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("名称与原文件名相同");
                    return;
                }
                boolean renamed = RecordRepository.renameRecord(activity, oldModel, newName);
                if (renamed) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("保存成功");
                    oldModel.setTitle(newName);
                    adapter.notifyItemChanged(position);
                }
            }
        });
        newInstance.show(transaction, "rename");
    }

    /**
     * Each choice closes the dialog first. Complaint opens FeedBackActivity; praise opens the
     * store page through Utils.goToMarket and sets the first-lead preference to false.
     */
    private void showFeedbackDialog() {
        SuggestDialog suggestDialog = new SuggestDialog(getActivity());
        suggestDialog.setComplaintListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                suggestDialog.dismiss();
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
            }
        });
        suggestDialog.setPraiseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                suggestDialog.dismiss();
                Utils.goToMarket(getActivity());
                AppPrefs.setIsFirstLead(getActivity(), false);
            }
        });
        suggestDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                suggestDialog.dismiss();
            }
        });
        suggestDialog.show();
    }

    /**
     * Sends each menu choice to the same method the row buttons use, except publish, which opens
     * PublishActivity with the file path.
     */
    private void showVideoActionDialog(RecordVideoModel recordVideoModel) {
        VideoLocalMoreDialog moreDialog = new VideoLocalMoreDialog(getActivity(), recordVideoModel);
        moreDialog.setOnLocalVideoActionListener(new VideoLocalMoreDialog.OnLocalVideoActionListener() {
            @Override
            public void onCut(RecordVideoModel recordVideoModel) {

                editVideo(recordVideoModel);
            }

            @Override
            public void onDelete(RecordVideoModel recordVideoModel) {

                confirmDeleteVideo(recordVideoModel);
            }

            @Override
            public void onOutput(RecordVideoModel recordVideoModel) {

                leadOutVideo(recordVideoModel);
            }

            @Override
            public void onRename(RecordVideoModel recordVideoModel) {

                showRenameDialog(recordVideoModel);
            }

            @Override
            public void onPublish(RecordVideoModel recordVideoModel) {

                Intent intent = new Intent(getActivity(), PublishActivity.class);
                intent.putExtra("path", recordVideoModel.getFilePath());
                startActivity(intent);
            }
        });
        moreDialog.show();
    }

    /**
     * The dialog's check callback performs the delete, and its boolean decides whether the local
     * file is removed as well; that callback and the cancel button both post 401 and close the
     * dialog.
     */
    private void confirmDeleteVideo(RecordVideoModel recordVideoModel) {
        final DeleteDubVideoDialog deleteDialog = new DeleteDubVideoDialog(getActivity());
        deleteDialog.setDialogTitle("提示");
        deleteDialog.setContent("是否删除视频？");
        deleteDialog.setCheckChangeListener(new DeleteDubVideoDialog.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {

                deleteVideoWorker(recordVideoModel, isChecked, false);
                RxBus.getInstance().post(401);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setLeftButton("取消", v -> {
            RxBus.getInstance().post(401);
            deleteDialog.dismiss();
        });
        deleteDialog.show();
    }

    /**
     * Edit-mode version of the same dialog; confirming calls deleteVideos with isMenuDelete false,
     * so performDelete removes every checked row.
     */
    private void confirmDeleteChecked(int count) {
        final DeleteDubVideoDialog deleteDialog = new DeleteDubVideoDialog(getActivity());
        deleteDialog.setDialogTitle("删除");
        deleteDialog.setContent("是否删除视频？");
        deleteDialog.setCheckChangeListener(new DeleteDubVideoDialog.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {

                deleteVideos(isChecked, false);
                RxBus.getInstance().post(401);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setLeftButton("取消", v -> {
            RxBus.getInstance().post(401);
            deleteDialog.dismiss();
        });
        deleteDialog.show();
    }

    /**
     * Needs network; opens EditPreViewActivity with the path and model for request code 123, and
     * an OK result reloads the list in onActivityResult.
     */
    private void editVideo(RecordVideoModel recordVideoModel) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接！");
            return;
        } else {
            Intent intent = new Intent(activity, EditPreViewActivity.class);
            intent.putExtra("path", recordVideoModel.getFilePath());
            intent.putExtra("model", recordVideoModel);
            startActivityForResult(intent, 123);
        }
    }

    /**
     * Signs a request built from the current time in milliseconds and the price under id, then
     * starts payment through the shared ActivityPayController. Failure and cancel only show a
     * toast. Success scans outputPath when it is non-empty, saves the upgraded record time,
     * watermark, quality 3 and super quality list, and posts 1656, which makes handleBusEvent
     * refresh storageOk. Every callback returns false.
     */
    private void payAndExport(int price, String outputPath) {
        HashMap<String, String> params = new HashMap<>();
        // The same requestTime string goes into the signed map and into showLoading, so the
        // signature and the sent time agree.
        params.put("requestTime", System.currentTimeMillis() + "");
        params.put("id", String.valueOf(price));
        String sign = NetUtil.getRequestSign(params);
        if (paymentHelper == null) {
            paymentHelper = new ActivityPayController(getActivity());
        }
        paymentHelper.showLoading(sign, price, params.get("requestTime"));
        paymentHelper.setListener(new BasePayController.PayControllerListener() {
            @Override
            public boolean onFailure(PaymentError paymentError) {
                Map<String, Object> events = new HashMap<>();
                events.put("member_activity", "leadOut_videoFragment");
                events.put("member_type", "monthMember");
                ToastUtils.show("支付失败");
                return false;
            }

            @Override
            public boolean onCancel(PaymentError paymentError) {
                Map<String, Object> events = new HashMap<>();
                events.put("member_activity", "leadOut_videoFragment");
                events.put("member_type", "monthMember");
                ToastUtils.show("支付取消");
                return false;
            }

            @Override
            public boolean onSuccess() {
                Map<String, Object> events = new HashMap<>();
                events.put("member_activity", "leadOut_videoFragment");
                events.put("member_type", "monthMember");
                // 导出成功处理
                if (!TextUtils.isEmpty(outputPath)) {
                    MediaScannerConnectionUtils.refreshNew(getActivity(), new File(outputPath));
                    ToastUtils.setView(R.layout.toast_custom_view);
                    ToastUtils.setGravity(Gravity.CENTER);
                    ToastUtils.show("导出成功，请到相册查看视频！");
                }
                // 使配置生效
                AppPrefs.setRecordTime(getActivity(), true);
                AppPrefs.setWaterState(getActivity(), true);
                AppPrefs.setVideoQuality(getActivity(), 3);
                AppPrefs.setQualityList(getActivity(), GsonUtils.beanToJSONString(Constants.QUALITY_SUPER_BEAN));
                RxBus.getInstance().post(1656);
                return false;
            }
        });
    }

    /**
     * Skipped for VIP users. The banner is requested at the card width, which is screen width
     * minus 20 dp: on a 1080 px screen at density 3 that gives 1080 - 60 = 1020. On success, and
     * only while the fragment is attached, the card height is set to 109 dp before the ad is
     * shown.
     */
    void loadAd(Activity activity) {
        if(VipStatusChecker.INSTANCE.isVip(requireContext())){
            return;
        }
        int h = Utils.dip2px(requireContext(), 109);
        int w = Utils.getScreenWidth(activity) - Utils.dip2px(activity, 20);
        // Keeps a 300:75 ratio with integer truncation, so a width of 1020 gives 255.
        int height = (int) (w * 75f / 300);
        AdsManager.getInstance().loadBanner(activity, adCard, UnitIds.PLACEMENT_KEY_5, "", 5000, w, height, null, new DataCallback<AdDisplay>() {
            @Override
            public void onSuccess(AdsResult<AdDisplay> result) {
                if (result.result != null && isAdded()) {
                    adCard.getLayoutParams().height = h;
                    result.result.show(requireActivity(), adCard, "");
                }
            }

            @Override
            public void onFail(String code, String desc) {

            }
        });
    }

    /**
     * Returns true only when Back was used to leave edit mode; on false the caller should handle
     * Back itself.
     */
    public boolean handleBackPress() {

        if (!editMode) {
            return false;
        }
        exitEditMode();
        return true;
    }

    /**
     * Order matters: activity and views must be set before the adapter is built, the adapter
     * before setAdapter and setEmptyView, and the RxBus subscription last, since handleBusEvent
     * uses activity and the RecyclerView. Every Integer posted on RxBus reaches handleBusEvent
     * until onDestroy unsubscribes.
     */
    @Override
    public void initAllMemberViews(Bundle bundle) {

        activity = getActivity();
        initViews();
        rxPermissions = new RxPermissions(getActivity());
        adapter = new VideoAddAdAdapter(R.layout.item_video_rec_index, videos);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        loadAd(requireActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(itemClickListener);
        adapter.setEmptyView(R.layout.empty_video, this.recyclerView);
        busSubscription = RxBus.getInstance().toObservable(Integer.class).subscribeOn(rx.schedulers.Schedulers.io()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe((Integer n) -> handleBusEvent(n));
    }



    /**
     * First load of the list from the repository; storageOk is refreshed first when the ad state
     * is non-zero.
     */
    @Override
    protected void lazyLoad() {

        if (AppPrefs.getAdState(activity) != 0) {
            refreshStorageFlag();
        }
        reloadVideos();
    }

    /**
     * Shows checkboxes on all rows, all unchecked, then pre-checks the row at
     * Constants.SELECT_ITEM unless it is -1; that value is used as an index into videos, so it
     * must be in range. exitEditMode resets it to -1.
     */
    public void enterEditMode() {

        editMode = true;
        allSelected = false;
        deleteLayout.setVisibility(View.VISIBLE);
        if (videos != null && videos.size() > 0) {
            for (int i = 0; i < videos.size(); i++) {
                RecordVideoModel recordVideoModel = videos.get(i);
                recordVideoModel.setShowCheck(true);
                recordVideoModel.setChecked(false);
            }
        }
        int selectedItem = Constants.SELECT_ITEM;
        if (selectedItem != -1) {
            videos.get(selectedItem).setChecked(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A resultCode of -1 is Activity.RESULT_OK. An OK result from the editor (123) reloads the
     * list; 999 from the player and 304 from sharing only read preferences, and 304 is handled
     * whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == -1) {
            if (requestCode == 123) {
                if (AppPrefs.getAdState(activity) != 0) {
                    refreshStorageFlag();
                }
                reloadVideos();
            }
            if (requestCode == 999) {
                AppPrefs.getAdState(getActivity());
            }
        }
        if (requestCode == 304) {
            AppPrefs.getFirstShare(getActivity());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {

        // Import asks for storage permission first when it is missing; delete counts the checked
        // rows and opens the confirm dialog only when at least one is checked.
        switch (view.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent(activity, VideoActivity.class);
                intent.putExtra("isInput", false);
                startActivityForResult(intent, 444);
                return;
            case R.id.import_linear:
                if (PermissionUtil.lacksPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    showPermissionDialog();
                    return;
                } else {
                    ImportVideoActivity.startUnlimited(activity, this);
                    return;
                }
            case R.id.bt_delete:
                int size = videos.size();
                int count = 0;
                for (int i = 0; i < size; i++) {
                    if (videos.get(i).isChecked()) {
                        count++;
                    }
                }
                if (count > 0) {
                    confirmDeleteChecked(count);
                    return;
                } else {
                    ToastUtils.show("您还未选中任何视频！");
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onDestroy() {

        // Stops RxBus events from calling into this fragment once it is destroyed.
        if (busSubscription != null) {
            busSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    /**
     * The result window opens the main screen on this tab with a recording to export; it is
     * exported once, through the same path as the row's export button.
     */
    @Override
    public void onResume() {

        super.onResume();
        updateStorageInfo();
        // The host is cast to MainNewActivity; a null export model means there is nothing to
        // export.
        RecordVideoModel exportModel = ((MainNewActivity) getActivity()).getExportModel();
        if (exportModel != null && exportModel != handledExportModel) {
            handledExportModel = exportModel;
            leadOutVideo(exportModel);
        }
    }

    /**
     * Hides the checkboxes but keeps each row's checked flag, which enterEditMode clears on the
     * next entry; SELECT_ITEM goes back to -1 so the next entry pre-checks nothing unless it is
     * set again.
     */
    public void exitEditMode() {

        editMode = false;
        deleteLayout.setVisibility(View.GONE);
        if (videos != null && videos.size() > 0) {
            for (int i = 0; i < videos.size(); i++) {
                videos.get(i).setShowCheck(false);
            }
        }
        allSelected = false;
        adapter.notifyDataSetChanged();
        Constants.SELECT_ITEM = -1;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Leaving the tab while in edit mode exits the mode first, so the list is in normal mode
        // when the tab is shown again.
        if (!isVisibleToUser && editMode) {
            exitEditMode();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Receives the imported videos; null or empty shows a nothing-imported toast. Each model is
     * unchecked and saved to the repository, then the list reloads from the repository, so imports
     * appear in repository order. The toast counts the videos passed in: three imports show 3.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onVideosLoaded(List<RecordVideoModel> videos) {

        if (videos == null || videos.isEmpty()) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("未导入新视频！");
            return;
        }
        int size = videos.size();
        for (int i = 0; i < size; i++) {
            RecordVideoModel model = videos.get(i);
            model.setChecked(false);
            RecordRepository.saveRecord(model);
        }
        if (AppPrefs.getAdState(activity) != 0) {
            refreshStorageFlag();

        }
        reloadVideos();
        ToastUtils.show(String.format("已成功导入%1$d个视频文件！", videos.size()));
    }

    @Override
    public int getLayout() {

        return R.layout.fragment_video;
    }
}
