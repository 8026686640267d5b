/*
 * Shows a recorded video and lets the user run one editing screen after another on it, then saves
 * the result as a new record. Each editing screen is started with the current file under the same
 * request code, and its result can replace `path`, set `imagePath`, or start a save straight away.
 * `originalPath` keeps the file the activity was opened with, so comparing it with `path` tells
 * whether any edit happened. Saving checks the name for duplicates, waits briefly, then runs
 * `SaveVideoTask`, which moves the working file into the save directory. `SaveVideoTask` then
 * creates the record, returns its path to the caller and finishes the activity.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.dkplayer.AndroidMediaPlayerFactory;
import com.galsavan.dkplayer.VideoView;
import com.galsavan.dkplayer.contriller.StandardVideoController;
import com.galsavan.dkplayer.contriller.component.ClipVodControlView;
import com.galsavan.superrecord.R;
import com.galsavan.superrecord.adapter.EditPreViewAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.api.TaskReporter;
import com.galsavan.superrecord.base.BaseVideoActivity;
import com.galsavan.superrecord.bean.FunctionModel;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.compose.FfmpegCommander;
import com.galsavan.superrecord.data.RecordRepository;
import com.galsavan.superrecord.dialog.AdDeleteDialog;
import com.galsavan.superrecord.dialog.RenameDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.utils.Utils;
import com.galsavan.superrecord.view.PageGridView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the click target for both the function grid and the bottom list. Both route a position
 * into `onItemClick`, and that position comes from the order of `initFunctionList`.
 */
public class EditPreViewActivity extends BaseVideoActivity implements PageGridView.OnItemClickListener, View.OnClickListener {

    /**
     * The file currently being edited. It starts equal to `originalPath` and is replaced by the
     * path an editing screen returns, so every later edit and the save work on the latest result.
     */
    private String path;
    /**
     * Set once, in `initVideoPlayer`, to the path passed in the intent, and never reassigned
     * afterwards.
     */
    private String originalPath;
    /**
     * Stays null until a result with code 2133 supplies it. When it is non-empty, the saved record
     * is created with this image as its thumbnail.
     */
    private String imagePath;

    private RecyclerView bottomRecyclerView;


    private VideoView videoView;

    private PageGridView<FunctionModel> functionGrid;

    private ImageView closeImage;
    private TextView saveButton;


    private List<FunctionModel> functionModels;
    private EditPreViewAdapter adapter;
    /**
     * Parcelable read from the intent's "model" extra. `generateVideo` reads its record type for
     * the new record, so the intent must carry it.
     */
    private RecordVideoModel recordModel;

    @Override
    public int getLayout() {
        return R.layout.activity_video_preview;
    }

    @Override
    public void init() {
        // `initView` must run first, because `setupBottomList` starts the player and fills the
        // grid through the views it looks up.
        initView();
        setupBottomList();
    }



    /**
     * Filled from the intent's "type" extra in `initVideoPlayer`.
     */
    private String recordType = "";

    @Override
    public void onBackPressed() {//判断是否编辑
        // `path` only differs from `originalPath` after an editing screen returned a new file, so
        // an unedited video closes at once while an edited one asks first.
        if (originalPath.equals(path)) {
            finish();
        } else {
            showExitDialog();
        }
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog() {
        final AdDeleteDialog addeletedialog = new AdDeleteDialog(this);
        String titleText = "提示";
        String msg = "退出将不保留剪辑操作，是否生成新的剪辑视频？";
        addeletedialog.setTitleText(titleText);
        addeletedialog.setMessage(msg);
        // "Generate" saves the current edit under a timestamp name. "Exit" closes and leaves the
        // edited working file unsaved.
        addeletedialog.setRightButton("生成", view -> onGenerateConfirmed(addeletedialog, view));
        addeletedialog.setLeftButton("退出", view -> onExitConfirmed(addeletedialog, view));
        addeletedialog.show();
    }

    private void onExitConfirmed(AdDeleteDialog addeletedialog, View view) {
        addeletedialog.dismiss();
        finish();
    }

    private void onGenerateConfirmed(AdDeleteDialog addeletedialog, View view) {
        addeletedialog.dismiss();
        // The name is fourteen digits, from the year down to the second. Two saves within the same
        // second therefore produce the same name, and `generateVideo` rejects the second as a
        // duplicate.
        String currentTime = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
        generateVideo(currentTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every editing screen is started with request 2135, so this branch handles all of their
        // returns. This code reads `data` without a null check.
        if (requestCode == 2135) {
            // Result 2136 adopts the returned file and saves it immediately, with no further
            // preview.
            if (resultCode == 2136) {
                path = data.getStringExtra("path");
                String currentTime = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
                generateVideo(currentTime);
            } else if (resultCode == 2134) { //重新播放

                // Result 2134 adopts the returned file, shows the save button and replays the new
                // file.
                saveButton.setVisibility(View.VISIBLE);
                path = data.getStringExtra("path");
                // The player is released before the new URL is set, so playback reopens on the new
                // file instead of continuing the old one.
                videoView.release();
                videoView.setUrl(path);
                videoView.start();

            }else  if(resultCode == 2133)
            {
                 // Result 2133 keeps the current video but records a thumbnail image, which
                 // `SaveVideoTask` later attaches to the record.
                 imagePath=data.getStringExtra("imagePath");
                videoView.release();
                videoView.setUrl(path);
                videoView.start();
            }
        } else if (requestCode == 6564) {
            // Request 6564 closes this activity only when it comes back with `RESULT_OK`.
            if (resultCode == RESULT_OK)
                finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null guard covers lifecycle callbacks that may arrive before `initView` has assigned
        // the player.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_image) {
            onBackPressed();
        } else if (id == R.id.save_btn) {//视频导出
            // The save button uses the same timestamp naming as the exit dialog, so both paths go
            // through the same duplicate checks.
            String currentTime = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
            generateVideo(currentTime);

        }

    }

    /**
     * Removes any "rename" fragment that is still attached before showing a new one, so two copies
     * of the dialog never stack. A confirmed name goes through `generateVideo` and its duplicate
     * checks, while cancel calls the inherited `dismiss()`.
     */
    private void showRenameDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("rename");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        RenameDialog renameDialog = RenameDialog.newInstance("");
        renameDialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onNameConfirmed(String name) {
                generateVideo(name);
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });
        renameDialog.show(ft, "rename");
    }

    /**
     * Rejects the name if the repository already has a record with that title, or if a file with
     * that name already exists in the save directory. Otherwise it sends the usage reports, pauses
     * playback, shows the loading dialog, and starts `SaveVideoTask` 1500 ms later on this
     * thread's handler.
     */
    private void generateVideo(final String fileName) {
        RecordVideoModel recordVideo = RecordRepository.findRecordByTitle(fileName);
        if (recordVideo != null) {
            ToastUtils.show("文件名重复，请重命名！");
            return;
        }

        File file = new File(FileUtils.getSaveRecordDirectory(), fileName + ".mp4");
        if (file.exists()) {
            ToastUtils.show("本地已存在该文件名，请重命名！");
            return;
        }

        reportEditing();
        TaskReporter.report("11", 1);
        pauseVideo();
        showVideoLoadingDialog("正在生成中...");
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The task receives `path` and `imagePath` as they are at this moment.
                // `recordModel` must be non-null here, or reading its record type throws.
                new SaveVideoTask(EditPreViewActivity.this, path,imagePath, fileName + ".mp4", recordModel.getRecordType()).execute();
            }
        }, 1500);
    }

    /**
     * Sends a signed request whose parameters are the current time and the flag "editing"="1". The
     * signature is computed over both values, and the same time string is sent alongside it so the
     * two match. The call runs on the IO scheduler, delivers on the main thread, ignores the
     * response, and only prints errors.
     */
    private void reportEditing() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("editing", "1");
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().checkExpEditing(sign, params.get("requestTime"), "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(EditPreViewActivity::checkResult)
                .subscribe(changeVipResult -> {
                    //只要调用到后台了，就可以了，不判断啥其它的。
                }, e -> {
                    e.printStackTrace();
                });
    }

    /**
     * Used as the map step of `reportEditing`, it hands the same `Result` object on to the
     * subscriber.
     */
    static Object checkResult(Result result) {
        result.isSuccessful();
        return result;
    }

    /**
     * Each position matches the entry at that index in `initFunctionList`, from 0 (clip) through 7
     * (compress). Every case passes the current `path` and uses request 2135, so all returns land
     * in the same branch of `onActivityResult`.
     */
    @Override
    public void onItemClick(int pos) {
        switch (pos) {
            case 0:     //剪切

                Intent intentClip = new Intent(EditPreViewActivity.this, ClipVideoActivity.class);
                intentClip.putExtra("path", path);
                startActivityForResult(intentClip, 2135);
                break;
            case 1:     //音乐
            {
                Intent intent = new Intent(EditPreViewActivity.this, MusicVideoActivity.class);
                intent.putExtra("path", path);
                startActivityForResult(intent, 2135);
            }

            break;

            case 2:
            {
                Intent intent = new Intent(EditPreViewActivity.this, DobbingActivity.class);
                intent.putExtra("path", path);
                startActivityForResult(intent, 2135);
            }
            break;
            case 3: //倒放
            {
                Intent intentBackRun = new Intent(EditPreViewActivity.this, BackRunVideoActivity.class);
                intentBackRun.putExtra("path", path);
                startActivityForResult(intentBackRun, 2135);
            }
            break;

            case 4: //变速
            {
                Intent changeSpeedIntent = new Intent(EditPreViewActivity.this, ChangeSpeedActivity.class);
                changeSpeedIntent.putExtra("path", path);
                startActivityForResult(changeSpeedIntent, 2135);
            }
            break;

            case 5:
            {
                Intent intentGif = new Intent(EditPreViewActivity.this, VideoToGifActivity.class);
                intentGif.putExtra("path", path);
                startActivityForResult(intentGif, 2135);
            }
            break;
            case 6: //水印
            {
                Intent intent = new Intent(EditPreViewActivity.this, WaterVideoActivity.class);
                intent.putExtra("path", path);
                startActivityForResult(intent, 2135);

            }

            break;
            case 7:     //压缩
            {
                // Reads the file's bitrate metadata in bits per second before opening the
                // compressor. The retriever is released in a try block so that a failing release
                // does not stop the check.
                MediaMetadataRetriever retr=new MediaMetadataRetriever();
                retr.setDataSource(path);
                String bitrate=retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);//视频码率
                try {
                    retr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The threshold is 400*1024 = 409600. For example, a 300000 bps video shows the
                // toast and stays here, while a 2000000 bps video opens the compressor.
                if(Integer.parseInt(bitrate)<400*1024){
                    ToastUtils.show("您的视频不能再压缩了！");
                    return;
                }

                Intent intentCompr = new Intent(EditPreViewActivity.this, CompressMp4VideoActivity.class);
                intentCompr.putExtra("path", path);
                startActivityForResult(intentCompr, 2135);
            }

            default:
                break;
        }
    }

    private void initView() {
        bottomRecyclerView = findViewById(R.id.bootm_rv);
        videoView = findViewById(R.id.exo_video);
        functionGrid = findViewById(R.id.function_grid_view);
        closeImage = findViewById(R.id.close_image);
        saveButton = findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        functionGrid.setOnItemClickListener(this);
        saveButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);


    }

    /**
     * Starts the player before building the function list. The same `functionModels` list then
     * backs both the page grid and the horizontal `RecyclerView`, so both show the same entries in
     * the same order.
     */
    private void setupBottomList() {
        initVideoPlayer();
        initFunctionList();
        functionGrid.setData(functionModels);
        adapter = new EditPreViewAdapter(R.layout.item_edit_pre, functionModels);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bottomRecyclerView.setLayoutManager(manager);
        bottomRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onBottomItemClick);
    }

    /**
     * Adapts the list adapter's click callback to `onItemClick`, so a tap in the bottom list
     * behaves exactly like a tap in the grid.
     */
    private void onBottomItemClick(BaseQuickAdapter adapter, View view, int pos) {
        onItemClick(pos);
    }

    /**
     * The order of these entries defines the positions `onItemClick` switches on. Inserting or
     * reordering an entry shifts which screen each tap opens.
     */
    private void initFunctionList() {

        functionModels = new ArrayList<>();
        functionModels.add(new FunctionModel("剪辑", R.mipmap.ic_function_clip));
        functionModels.add(new FunctionModel("音乐", R.mipmap.ic_function_music));
        functionModels.add(new FunctionModel("配音", R.mipmap.ic_function_dobbing));
        functionModels.add(new FunctionModel("倒放", R.mipmap.ic_function_backrun));
        functionModels.add(new FunctionModel("变速", R.mipmap.ic_function_speed));
        functionModels.add(new FunctionModel("转gif", R.mipmap.ic_function_gif));
        functionModels.add(new FunctionModel("水印", R.mipmap.sy));//水印
        functionModels.add(new FunctionModel("压缩", R.mipmap.ic_function_compress));
    }




    /**
     * Holds the activity only through a `WeakReference`, so a pending task does not keep a closed
     * activity alive. The result string is the saved file's absolute path, or null on any failure.
     */
    private static class SaveVideoTask extends AsyncTask<Void, Void, String> {

        int  recordType;
        String imagePath;
        String sourcePath;
        String destName;
        WeakReference<EditPreViewActivity> activityRef;


        public SaveVideoTask(EditPreViewActivity activity, String sourcePath,  String imagePath, String destFileName, int recordType ) {
            this.sourcePath = sourcePath;
            activityRef = new WeakReference<>(activity);
            this.destName = destFileName;
            this.imagePath = imagePath;
            this.recordType = recordType;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // An empty source or destination name, or a missing source file, returns null, which
            // `onPostExecute` reports as a failed save.
            if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(destName)) {
                return null;
            }
            File sourceFile = new File(sourcePath);
            if (!sourceFile.exists()) {
                return null;
            }
            File dir = new File(FileUtils.getSaveRecordDirectory());
            if (!dir.exists()) {
                // Creates the save directory on the first save, so `copyFile` has a place to
                // write.
                dir.mkdirs();
            }
            File destFile = new File(dir, destName);
            // The source is deleted only after a successful copy, which turns the copy into a
            // move. After success, the working file at `path` no longer exists.
            if (FileUtils.copyFile(sourceFile, destFile)) {
                if (sourceFile.exists())
                    sourceFile.delete();

                return destFile.getAbsolutePath();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String destPath) {
            super.onPostExecute(destPath);
            EditPreViewActivity activity = activityRef.get();
            // Skips all UI work if the activity was collected, is finishing, or is already
            // destroyed by the time the copy completes.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (TextUtils.isEmpty(destPath)) {
                ToastUtils.show("保存视频失败，请重试");
                activity.dismiss();
            } else {
                RecordVideoModel savedModel ;
                // With no thumbnail from an editing screen, the plain `createRecord` is used.
                // Otherwise the returned image is stored as the record's thumbnail.
                if(TextUtils.isEmpty(imagePath)){
                    savedModel = RecordRepository.createRecord(destPath, false, recordType);
                }else {
                    savedModel = RecordRepository.createRecordWithThumb(destPath, imagePath, false, recordType);
                }

                // Posts the integer event 263 on `RxBus` after the record is created, so
                // subscribers observe the new record only once it exists.
                RxBus.getInstance().post(263);
                activity.updateVideoLoadingDialog("视频生成成功！");
                // Shows the success message for 1000 ms, then pauses playback, returns the saved
                // file path with `RESULT_OK` and finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismiss();
                        activity.pauseVideo();
                        Intent data = new Intent();
                        data.putExtra("path", savedModel.getFilePath());
                        activity.setResult(RESULT_OK, data);
                        activity.finish();
                    }
                }, 1000);
            }
        }
    }





    /**
     * Returns early when there is no intent, leaving `path`, `originalPath` and `recordModel`
     * unset. Otherwise it installs the controller with the clip control component and the Android
     * media player factory, reads the extras, and starts playback. Playback is paused again 500 ms
     * later.
     */
    private void initVideoPlayer() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        final StandardVideoController controller = new StandardVideoController(this);
        controller.addControlComponent(new ClipVodControlView(this));
        videoView.setVideoController(controller);
        videoView.setPlayerFactory(AndroidMediaPlayerFactory.create());

        recordModel = intent.getParcelableExtra("model");
        // Both fields take the same string, so `onBackPressed` sees no edit until an editing
        // result replaces `path`.
        originalPath = path = intent.getStringExtra("path");
        recordType = intent.getStringExtra("type");

        videoView.setUrl(path);
        videoView.setScreenScaleType(0);
        videoView.addOnStateChangeListener(stateChangeListener);
        videoView.start();
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            pauseAfterStart();
        }, 500);
    }

    private void pauseAfterStart() {
        pauseVideo();
    }

    private void pauseVideo() {
        // Pauses only while playing, so calling this on an idle or paused player does nothing.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * Starts playback only while the view is visible, and the returned boolean reports whether
     * start was called.
     */
    private boolean playVideo() {
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.start();
            return true;
        }

        return false;
    }

    private void seekVideo(int millis) {
        // Like `playVideo`, seeks only while the view is visible, and otherwise does nothing.
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.seekTo(millis);
        }
    }
    /**
     * The player-state callback is empty, and only the play-state callback with value 3 runs any
     * code.
     */
    private VideoView.OnStateChangeListener stateChangeListener = new VideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
            if (playState == 3) {
                videoView.getVideoSize();
            }
        }
    };

    /**
     * Looks for the ffmpeg binary in the app's files directory and compares its MD5 with a fixed
     * hash. A matching file only gets its execute bit set if it lacks it.
     */
    private void initClipComponent() {
        final File ffmpegFile = new File(getFilesDir(), "ffmpeg");
        if (ffmpegFile.exists()) {
            String md5 = Utils.getFileMD5(ffmpegFile);    //固定字符串的md5值，用来判断是否和固定字符串的md5相同来判断是否进行ffmpeg初始化
            if (md5.equals("EFAB65C8885BD5594996D41FD5D13B1B")) {
                if (!ffmpegFile.canExecute()) {
                    ffmpegFile.setExecutable(true);
                }
            } else {
                // A mismatching file falls through to the same initialization as a missing one.
                showVideoLoadingDialog("剪辑组件初始化中", false);

                // On failure, the message shows for 600 ms, then the binary is deleted so the next
                // run starts clean, and the activity closes. On success, the loading dialog is
                // only dismissed after 600 ms.
                FfmpegCommander.initialize(new LoadBinaryResponseHandler() {
                    @Override
                    public void onFailure() {
                        updateVideoLoadingDialog("剪辑组件初始化失败");
                        postMainRunnableDelay(new Runnable() {
                            @Override
                            public void run() {
                                Utils.deleteSingleFile(ffmpegFile);
                                dismiss();
                                finish();
                            }
                        }, 600);
                    }

                    @Override
                    public void onSuccess() {
                        updateVideoLoadingDialog("剪辑组件初始化成功");
                        postMainRunnableDelay(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        }, 600);
                    }
                });
            }
        } else {
            // With no binary present, this runs the same initialization with the same failure and
            // success handling as the mismatch case above.
            showVideoLoadingDialog("剪辑组件初始化中", false);
            FfmpegCommander.initialize(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    updateVideoLoadingDialog("剪辑组件初始化失败");
                    postMainRunnableDelay(new Runnable() {
                        @Override
                        public void run() {
                            Utils.deleteSingleFile(ffmpegFile);
                            dismiss();
                            finish();
                        }
                    }, 600);
                }

                @Override
                public void onSuccess() {
                    updateVideoLoadingDialog("剪辑组件初始化成功");
                    postMainRunnableDelay(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 600);
                }
            });
        }
    }
}
