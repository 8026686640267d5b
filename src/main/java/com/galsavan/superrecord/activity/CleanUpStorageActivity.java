/*
 * Scans storage for junk through the JunkScanner singleton, shows live progress, and on request
 * deletes every found item on a background thread. init builds three category entries, shows the
 * scanning state and calls getPermission. If the storage permission is granted, the scan and the
 * spinning image start. Scanner callbacks post MSG_SCAN_PATH messages that show a running size and
 * path. onJunkGroup then fills selectList and the totals and picks either the clean state or the
 * 一键清理 state. Tapping 一键清理 runs startClean, which drains selectList, deletes each path, posts
 * MSG_PROGRESS after each item and finally calls onCleanFinished. selectList, currentTotalSize and
 * memorySize are shared between the main thread and that worker thread.
 */
package com.galsavan.superrecord.activity;

import android.Manifest;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.scanner.JunkScanner;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.storage.model.AppProcessInfo;
import com.galsavan.superrecord.storage.model.FolderInfo;
import com.galsavan.superrecord.storage.model.JunkInfo;
import com.galsavan.superrecord.storage.model.JunkScanResult;
import com.galsavan.superrecord.storage.model.JunkItem;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.StorageUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CleanUpStorageActivity extends BaseActivity implements JunkScanner.JunkScanListener{

    /**
     * Set by setAD: false when AppPrefs.getAdState returns 0, true for any other value.
     */
    boolean isShow=true;
    /**
     * False while startAm's rotation runs; stopAm sets it back to true.
     */
    boolean isFinish=true;
    private View statusBarSpacer;
    private RelativeLayout rlTop;
    private ImageView imgBack;
    private TextView tvTitle;
    private TextView tvSave;
    private FrameLayout adPanel;
    private ImageView imgMid;
    private ImageView imgProgress;
    private TextView tvStatus;
    private TextView tvJunkLabel;
    private TextView tvScanPath;
    private AppCompatButton btnAction;



    /**
     * Message codes handled by handler: progress while deleting, and scan path while scanning.
     */
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_SCAN_PATH = 2;
    /**
     * Holds the result of the storage permission request made in getPermission.
     */
    private boolean scanStart;
    /**
     * Created on the main thread, so the runnables posted to it from scanner callbacks and the
     * delete thread run on the UI thread.
     */
    private Handler mHandler=new Handler();

    /**
     * Three category entries, in index order 0 cache, 1 apk, 2 residual; onJunkGroup's switch
     * relies on this order.
     */
    private List<FolderInfo> folderInfoList = new ArrayList<>(3);
    /**
     * Flat list of every item found by the last scan; startClean removes each entry as it handles
     * it.
     */
    private List<FolderInfo> selectList = new ArrayList<>();

    /**
     * Running total added up in onSysCacheJunk during a scan; getPermission resets it to 0.
     */
    long currentSize = 0;
    /**
     * Total junk size after a scan; while cleaning it shrinks by each handled item's size.
     */
    long currentTotalSize = 0;
    /**
     * Snapshot of the scanned total, used as the progress denominator and in the final "released"
     * text.
     */
    long memorySize=0;


    public static String LOG_TAG = "XHXDEBUG";

    @Override
    public int getLayout() {
        return R.layout.activity_clean_up_storage;
    }

    @Override
    public void init() {
        // Lets content draw under a transparent status bar; setHeight then sizes a spacer to make
        // room for it.
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        btnAction=findViewById(R.id.action_button);
        statusBarSpacer = findViewById(R.id.top_bar);
        rlTop=findViewById(R.id.rl_top);
        imgBack=findViewById(R.id.back_img);
        tvTitle=findViewById(R.id.title_tv);
        tvSave=findViewById(R.id.tv_save);
        adPanel=findViewById(R.id.ad_ry);
        imgMid=findViewById(R.id.top_img);
        imgProgress=findViewById(R.id.small_img);
        tvStatus=findViewById(R.id.big_txt_tv);
        tvJunkLabel=findViewById(R.id.small_txt_tv);
        tvScanPath=findViewById(R.id.small_txt_tv1);
        // Must follow the findViewById calls, because it reads statusBarSpacer's layout params.
        setHeight();
        setAD();
        imgBack.setOnClickListener(v -> onBackPressed());
        // The action is chosen by the current button label, which onJunkGroup sets after each
        // scan; the second label restarts a full scan.
        btnAction.setOnClickListener(v -> {
            if(btnAction.getText().toString().equals("一键清理")){
                startAm();
                startClean();
            }else if(btnAction.getText().toString().equals("很干净，没有垃圾")){
                startAm();
                startClean1();
                getPermission();
            }
        });

        // Index i picks the title and tag, so the list order matches the switch in onJunkGroup.
        for (int i = 0; i < 3; i++) {
            List<JunkInfo> list = new ArrayList<>(i);
            FolderInfo folderInfo = null;
            String title = "";
            String tag = "";
            switch (i) {
                case 0:
                    title = "缓存文件";
                    tag = "cache_type";
                    break;
                case 1:
                    title = "安装包";
                    tag = "apk_type";
                    break;
                case 2:
                    title = "残留文件";
                    tag = "residual_type";
                    break;
            }
            folderInfo = new FolderInfo(title, tag);
            folderInfoList.add(folderInfo);
        }
        // Shows the scanning state first; the scan itself only starts inside getPermission once
        // the permission is granted.
        startClean1();
        getPermission();
    }

    /**
     * Runs after a scan has set 一键清理; the button is disabled until the deletion ends.
     */
    private void startClean() {
        Log.i(LOG_TAG, "XHXDEBUG清理删除文件：000000000:"+ GsonUtils.beanToJSONString(selectList));
        tvStatus.setText("0%");
        // Stores the starting progress text as the view's tag, not as visible text.
        imgProgress.setTag("0M/"+StorageUtil.getUnit(currentTotalSize));
        btnAction.setBackground(getResources().getDrawable(R.drawable.login_btn_back_look_clean_d));
        btnAction.setText("正在清理中…");
        btnAction.setEnabled(false);
        // File deletion runs off the main thread; all UI changes go back through handler and
        // mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(null!=selectList&&selectList.size()>0){
                    Log.i(LOG_TAG, "XHXDEBUG清理删除文件：11111");
                    Iterator<FolderInfo> it=selectList.iterator();
                    while (it.hasNext()){
                        FolderInfo info=it.next();
                        // Removing the entry before deleting leaves selectList empty when the loop
                        // ends, even for paths that fail the check.
                        it.remove();
                        Log.i(LOG_TAG, "XHXDEBUG清理删除文件：2222："+info.getPath());
                        // Paths that fail checkFile are only logged, yet their size is still
                        // subtracted below.
                        if(FileUtils.checkFile(info.getPath())){
                            File file=new File(info.getPath());
                            if(file.isDirectory()){
                                FileUtils.deleteDir(info.getPath());
                            }else {
                                FileUtils.deleteFile(info.getPath());
                            }
                        }else {
                            Log.i(LOG_TAG, "XHXDEBUG清理删除文件：ERROR："+info.getPath());

                        }
                        // Example: memorySize 50 MB and a 10 MB item leave currentTotalSize at 40
                        // MB, so MSG_PROGRESS shows 40*100/50 = 80%.
                        currentTotalSize -= info.getSize();

                        Message msg = new Message();
                        msg.what = MSG_PROGRESS;
                        handler.sendMessage(msg);
                    }
                }
                // Both handlers use the main looper, so progress messages queued earlier are
                // handled before this finish step.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCleanFinished();
                    }
                });

            }
        }).start();
    }

    /**
     * Stops the spinner, shows 完成, and reports memorySize (the scanned total, including items
     * whose path was missing) as freed. It also stores that value in AppPrefs.
     */
    private void onCleanFinished() {

        stopAm();
        tvStatus.setText("完成");
        tvStatus.setTextSize(25);
        tvJunkLabel.setVisibility(View.GONE);
        btnAction.setBackground(getResources().getDrawable(R.drawable.login_btn_back_look_clean_d));
        imgMid.setImageResource(R.mipmap.clean_big_bg);
        btnAction.setText("已释放"+StorageUtil.getUnit(memorySize)+"存储空间");
        btnAction.setEnabled(false);
        tvScanPath.setText("");
        AppPrefs.setStorageTotal(this, memorySize);
    }

    /**
     * Only switches the UI to the scanning state; it does not start JunkScanner.
     */
    private void startClean1() {

        tvStatus.setText("正在扫描");
        tvStatus.setTextSize(25);
        tvJunkLabel.setVisibility(View.GONE);
        btnAction.setBackground(getResources().getDrawable(R.drawable.login_btn_back_look_clean_d));
        imgMid.setImageResource(R.mipmap.clean_big_bg);
        btnAction.setText("检测中…");
        btnAction.setEnabled(false);

    }

    /**
     * Bound to the main looper when the activity is built, so the worker thread and scanner
     * callbacks can update views through it.
     */
    private final Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // This is long integer division: memorySize 0 would throw ArithmeticException.
                    // MSG_PROGRESS is only sent from startClean, which is reached through the 一键清理
                    // label, and onJunkGroup sets that label only when the total is at least
                    // 1024*1024.
                    tvStatus.setText(currentTotalSize*100/memorySize+"%");
                    imgProgress.setTag(StorageUtil.getUnit(currentTotalSize)+"/"+StorageUtil.getUnit(memorySize));
                    break;
                case MSG_SCAN_PATH:
                    // currentSize is the running total added up by onSysCacheJunk, so this shows
                    // junk found so far.
                    tvStatus.setText(StorageUtil.getUnit(currentSize));
                    tvJunkLabel.setText("垃圾");
                    // msg.obj is either the junk path or, when that is empty, its package name.
                    tvScanPath.setText("扫描路径:" + (String) msg.obj);
                    tvStatus.setTextSize(35);
                    tvJunkLabel.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };



    @Override
    public void onScanFinished() {

    }

    @Override
    public void onJunkGroup(JunkScanResult junks) {
        final JunkScanResult junkScanResult = junks;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                selectList.clear();

                JunkScanResult junkScan = junkScanResult;
                // Resets the total so it is rebuilt from this scan's lists only.
                currentTotalSize=0;
                int i = 0;
                // i is the position in folderInfoList and chooses which scan list feeds that
                // category.
                for (FolderInfo info : folderInfoList) {
                    long childJunkSize = 0;
                    switch (i) {
                        case 0:
                            //缓存文件
                            for (JunkItem item : junkScan.getSysCacheList()) {
                                FolderInfo folderInfo = new FolderInfo(item.getJunkInfo().getName());
                                folderInfo.setPath(item.getJunkInfo().getPath());
                                Log.i(LOG_TAG, "XHXDEBUG清理地址0："+item.getJunkInfo().getPath());
                                folderInfo.setSize(item.getJunkInfo().getSize());
                                childJunkSize += item.getJunkInfo().getSize();
                                info.getFolderList().add(folderInfo);
                                selectList.add(folderInfo);
                            }
                            break;
                        case 1:
                            //安装包
                            for (JunkItem item : junkScan.getApkList()) {
                                FolderInfo folderInfo = new FolderInfo(item.getJunkInfo().getName());
                                folderInfo.setPath(item.getJunkInfo().getPath());
                                Log.i(LOG_TAG, "XHXDEBUG清理地址1："+item.getJunkInfo().getPath());
                                folderInfo.setSize(item.getJunkInfo().getSize());
                                childJunkSize += item.getJunkInfo().getSize();
                                info.getFolderList().add(folderInfo);
                                selectList.add(folderInfo);
                            }
                            break;
                        case 2:
                            //残留文件
                            for (JunkItem item : junkScan.getResidualList()) {
                                // Only residual items are null-checked; the cache and apk loops
                                // assume every item and its JunkInfo are present.
                                if(null!=item&&null!=item.getJunkInfo()){
                                    FolderInfo folderInfo = new FolderInfo(item.getJunkInfo().getName());
                                    folderInfo.setPath(item.getJunkInfo().getPath());
                                    Log.i(LOG_TAG, "XHXDEBUG清理地址2："+item.getJunkInfo().getPath());
                                    folderInfo.setSize(item.getJunkInfo().getSize());
                                    childJunkSize += item.getJunkInfo().getSize();
                                    info.getFolderList().add(folderInfo);
                                    selectList.add(folderInfo);

                                }
                            }
                            break;

                    }
                    // Each category keeps its own subtotal; the grand total below is the sum of
                    // all three.
                    info.setSize(childJunkSize);
                    currentTotalSize += childJunkSize;
                    i++;
                }

                // Fixed here so cleaning can shrink currentTotalSize while this stays the 100%
                // reference.
                memorySize=currentTotalSize;
                AppPrefs.setStorageTotal(CleanUpStorageActivity.this, currentTotalSize);
                // Totals under 1024*1024 count as clean. For example, 500000 shows 干净 with a
                // disabled button, while 2000000 shows the size and enables 一键清理.
                if(currentTotalSize<(1024*1024)){
                    tvStatus.setText("干净");
                    tvStatus.setTextSize(25);
                    tvJunkLabel.setVisibility(View.GONE);
                    btnAction.setBackground(getResources().getDrawable(R.drawable.login_btn_back_look_clean_d));
                    imgMid.setImageResource(R.mipmap.clean_big_bg);
                    btnAction.setText("很干净，没有垃圾");
                    btnAction.setEnabled(false);
                    tvScanPath.setText("");
                }else {
                    tvStatus.setText(StorageUtil.getUnit(currentTotalSize));
                    tvJunkLabel.setVisibility(View.VISIBLE);
                    tvJunkLabel.setText("垃圾");
                    tvStatus.setTextSize(35);
                    btnAction.setBackground(getResources().getDrawable(R.drawable.login_btn_back_look_clean));
                    imgMid.setImageResource(R.mipmap.clean_find_bg);
                    btnAction.setText("一键清理");
                    btnAction.setEnabled(true);
                    tvScanPath.setText("");
                }

                // Ends the rotation that getPermission started when the scan began.
                stopAm();
            }
        });
    }

    /**
     * Initialises the scanner singleton and registers this activity as its listener before asking
     * for permission. The rotation and the scan start only on a grant; on denial the scanning UI
     * stays in place.
     */
    private void getPermission() {
        JunkScanner.init(this);
        JunkScanner.getInstance().setScanListener(this);
        currentSize=0;
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(b1 -> {
                    scanStart = b1;
                    if (b1) {
                        startAm();
                        JunkScanner.getInstance().startScan();
                    }
                });
    }

    @Override
    public void onProcessList(ArrayList<AppProcessInfo> mLists) {

    }

    /**
     * Forwards the scanned path, or the package name if the path is empty, for display; no size is
     * added here. If both are empty, no message is sent.
     */
    @Override
    public void onOverScanJunk(JunkInfo junk) {

        Log.i(LOG_TAG, "XHXDEBUGcurrentOverScanJunk大小："+ GsonUtils.beanToJSONString(junk));
        Message msg = new Message();
        msg.what = MSG_SCAN_PATH;
        msg.obj = junk.getPath();
        if (TextUtils.isEmpty(junk.getPath())) {
            if (!TextUtils.isEmpty(junk.getPackageName())) {
                msg.obj = junk.getPackageName();
                handler.sendMessage(msg);
            }
        } else {
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onScanResult(ArrayList<JunkInfo> apkList, ArrayList<JunkInfo> logList, ArrayList<JunkInfo> tempList, ArrayList<JunkInfo> bigFileList) {

    }

    @Override
    public void onSysCacheList(ArrayList<JunkInfo> mSysCacheList) {
    }

    /**
     * Adds the item's size to currentSize even when no message is sent because both the path and
     * the package name are empty.
     */
    @Override
    public void onSysCacheJunk(JunkInfo junk) {
        Log.i(LOG_TAG, "XHXDEBUGcurrentSysCacheScanJunk大小："+ GsonUtils.beanToJSONString(junk));
        currentSize += junk.getSize();
        Message msg = new Message();
        msg.what = MSG_SCAN_PATH;
        msg.obj = junk.getPath();
        if (TextUtils.isEmpty(junk.getPath())) {
            if (!TextUtils.isEmpty(junk.getPackageName())) {
                msg.obj = junk.getPackageName();
                handler.sendMessage(msg);
            }
        } else {
            handler.sendMessage(msg);
        }
    }

    private void setAD() {
        if (AppPrefs.getAdState(CleanUpStorageActivity.this) == 0) {
            isShow = false;
        } else {
            isShow = true;
        }
    }

    /**
     * Casts to LinearLayout.LayoutParams, so the spacer's parent must be a LinearLayout or a
     * ClassCastException is thrown.
     */
    private void setHeight() {
        ViewGroup.LayoutParams layoutParams = statusBarSpacer.getLayoutParams();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
        lp.height = getStatusBarHeight();
        statusBarSpacer.setLayoutParams(lp);
    }




    /**
     * Spins imgMid from 0 to 359 degrees around its centre every 2000 ms at constant speed; a
     * repeat count of -1 (Animation.INFINITE) keeps it going until stopAm.
     */
    private void startAm() {
        isFinish = false;
        Animation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        imgMid.startAnimation(rotateAnimation);
    }

    /**
     * Clears the animation only if one is set; it marks isFinish true either way.
     */
    private void stopAm() {
        isFinish = true;
        if (imgMid.getAnimation() != null) {
            imgMid.clearAnimation();
        }
    }

}
