/*
 * Shows one report (author, text, optional image, praise count) above a paged list of its
 * comments, and lets a logged-in user praise it, post a comment on it, or reply to a comment,
 * optionally with an image. init binds the views, fills the header from the ReportBean passed as
 * the "bean" extra and loads page 1; refresh and load-more change the shared page counter before
 * calling loadComments, and the result handler replaces or appends to the list based on that page.
 * Posting goes through CommentFeedbackDialog, which calls back onCommentSubmit; an image first
 * needs an upload token, then a Qiniu upload with a progress dialog, then the comment is submitted
 * with the stored key. Every request signs a map of its parameters plus a millisecond requestTime
 * with NetUtil.getRequestSign, runs on the io scheduler, and is handled on the main thread inside
 * map.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.adapter.FeedBackCommentAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.CommentFeedbackBean;
import com.galsavan.superrecord.bean.CommentListBean;
import com.galsavan.superrecord.bean.QNTokenBean;
import com.galsavan.superrecord.bean.ReportBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.CommentFeedbackDialog;
import com.galsavan.superrecord.dialog.DownloadProgressDialog;
import com.galsavan.superrecord.dialog.ReportTypeDialog;
import com.galsavan.superrecord.imageloader.PictureSelectHelper;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.StorageUtil;
import com.galsavan.superrecord.utils.SystemUtil;
import com.galsavan.superrecord.view.CircleImageView;
import com.galsavan.superrecord.view.EmteryView1;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.PictureSelector;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackCommentActivity extends BaseActivity implements View.OnClickListener, CommentFeedbackDialog.OnCommentSubmitListener {

    private EmteryView1 emptyView;
    /**
     * Header report, read from the intent in init and changed locally when praise toggles; every
     * request reads its id, so it must be present before any request is made.
     */
    private ReportBean report;
    private RecyclerView recyclerView;
    private TextView nextButton;



    /**
     * Latest dialog opened by showCommentDialog; onActivityResult pushes the picked image path
     * into it, so the picker result reaches whichever dialog was opened last.
     */
    CommentFeedbackDialog commentDialog;

    private RelativeLayout topLayout;
    private ImageView backImage;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private CircleImageView userHead;
    private TextView userName;
    private ImageView levelIcon;
    private TextView timeText;
    private ImageView moreButton;
    private TextView titleText;
    private ImageView itemImage;
    private TextView praiseText;
    private TabLayout tabLayout;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutCompat bottomLayout;

    private View statusBarView;
    /**
     * Adapter backing list; handleCommentsResult reassigns it to page 1's list or to the adapter's
     * own data, so positions in onCommentItemClick index the same items the adapter shows.
     */
    private List<CommentFeedbackBean> comments = new ArrayList<>();
    LinearLayoutManager layoutManager;
    FeedBackCommentAdapter adapter;

    /**
     * Picker result; only its first entry is read, and its path is kept as both a File and a
     * string.
     */
    private List<LocalMedia> selectedMedia;
    private File localFile;
    private String localFilePath;
    private String recordName;
    /**
     * Created lazily by requestUploadToken and reused; the token and upload callbacks call dismiss
     * on it, so they rely on requestUploadToken having run first.
     */
    private DownloadProgressDialog loadingDialog;


    @Override
    public void init() {
        // Transparent status bar with content drawn under it; adjustStatusBarHeight then sizes a
        // spacer view so the header is not covered.
        ImmersionBar.with(this).statusBarColor( R.color.transparent).fitsSystemWindows( false).statusBarDarkFont(false).init();

        emptyView = this.findViewById(R.id.show_empty);

        report = (ReportBean) getIntent().getSerializableExtra("bean");
        nextButton = this.findViewById(R.id.next_btn);
        topLayout = this.findViewById(R.id.rl_top);

        backImage = this.findViewById(R.id.back_img);
        appBar = this.findViewById(R.id.appBar);
        collapsingToolbar = this.findViewById(R.id.collsping_Toolbar);
        userHead = this.findViewById(R.id.iv_user_head);
        userName = this.findViewById(R.id.user_name_tv);
        levelIcon = this.findViewById(R.id.level_iv);
        timeText = this.findViewById(R.id.time_tv);
        moreButton = this.findViewById(R.id.user_item_more);
        titleText = this.findViewById(R.id.title_tv);
        itemImage = this.findViewById(R.id.item_image);
        praiseText = this.findViewById(R.id.item_dianzan_tv);
        tabLayout = this.findViewById(R.id.user_home_tab_layout);
        refreshLayout = this.findViewById(R.id.refreshLayout);
        recyclerView = this.findViewById(R.id.list_rv);
        bottomLayout = this.findViewById(R.id.bot_ly);

        statusBarView = findViewById(R.id.tttt);

        backImage.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);

        itemImage.setOnClickListener(this);
        praiseText.setOnClickListener(this);

        // Order matters: the adapter from initRecyclerView and the listeners must exist before
        // loadComments, because its result handler writes to the adapter and the refresh layout.
        bindReport();
        setupTabs();
        initRecyclerView(0);
        setRefreshListeners();
        adjustStatusBarHeight();

        loadComments();
    }

    /**
     * Signs requestTime, reportId and page and sends the same time string as requestTime so the
     * signature can be checked against it; for page 3 the map holds "page"="3". The result is
     * handled inside map on the main thread, and any error switches to the network-error state.
     */
    private void loadComments() {
        Map<String,String> signMap = new HashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis());
        signMap.put("requestTime",time);
        signMap.put("reportId",report.getId()+"");
        signMap.put("page",page+"");

        String signString = NetUtil.getRequestSign(signMap);


        ApiClient.getInstance().getCommentList(signString,signMap.get("requestTime"),report.getId()+"",page+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::onCommentsResult)
                .subscribe(t -> {}, this::onLoadError);
    }

    private void adjustStatusBarHeight() {

        // The cast requires the spacer's parent to be a RelativeLayout; other layout params would
        // throw ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
        params.height = getStatusBarHeight();
        statusBarView.setLayoutParams(params);
    }

    /**
     * Both the header image and comment images route their clicks here.
     */
    private void previewImage(String img) {
        // no preview is shown
    }


    /**
     * Checks connectivity before sending; getReportStatus is used for both praising and
     * unpraising, and the local count and selection only flip in onPraiseResult when the server
     * reports success.
     */
    private void likeReport() {
        if(!DeviceUtils.isNetworkAvailable(this)){
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        Map<String,String> signMap = new HashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis());
        signMap.put("requestTime",time);
        signMap.put("reportId",report.getId()+"");
        String signString = NetUtil.getRequestSign(signMap);

        ApiClient.getInstance().getReportStatus(signString,signMap.get("requestTime"),report.getId()+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::onPraiseResult)
                .subscribe(t ->{}, throwable -> {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("点赞操作失败！");
                });

    }




    /**
     * isFeedback true posts a top-level comment on the report with empty id and hint; false
     * replies to the comment whose id is fromId, with a hint such as "回复N:".
     */
    private void showCommentDialog(boolean isFeedback,String fromId,String hintString) {
        commentDialog = new CommentFeedbackDialog(this, isFeedback,fromId,hintString);
        commentDialog.setListener(this);
        commentDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 188 must match the request code passed in onImageClick, or picker results are ignored.
        if(resultCode == RESULT_OK && requestCode == 188){
            Log.e("-main-","CHOOSE_REQUEST");
            // 图片选择结果回调
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            // Only the first selected item is used; the dialog receives the string path and later
            // hands it back through onCommentSubmit.
            if(!selectedMedia.isEmpty()){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    localFile = new File(selectedMedia.get(0).getRealPath());
                    localFilePath = selectedMedia.get(0).getRealPath();
                }else{
                    localFile = new File(selectedMedia.get(0).getPath());
                    localFilePath = selectedMedia.get(0).getPath();
                }

                // The picker may return after the dialog reference is gone or was never set, so
                // the path is only forwarded when a dialog exists.
                if(commentDialog!=null){
                    commentDialog.showSelectedImage(localFilePath);
                }
            }
        }
    }




    /**
     * Top-level comment: signs contents, device brand and model, OS version, app version, reportId
     * and, only when present, the image key, so the signed map matches the parameters of whichever
     * endpoint is called. Brand B and model M give unit_type "B_M".
     */
    private void sendFeedback(String imageUrl, String contents) {

        Map<String,String> signMap = new HashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis());
        signMap.put("requestTime",time);
        signMap.put("contents",contents);

        String unitType = SystemUtil.getDeviceBrand() + "_" + SystemUtil.getSystemModel();
        String osVersion = SystemUtil.getSystemVersion();
        String appVersion = "";
        try {
            // If the package lookup fails, appVersion stays empty and is still signed and sent.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        signMap.put("unit_type",unitType);
        signMap.put("system_version",osVersion);
        signMap.put("app_version",appVersion);
        if(!TextUtils.isEmpty(imageUrl)) {
            signMap.put("img",imageUrl);
        }
        signMap.put("reportId",report.getId()+"");
        String signString = NetUtil.getRequestSign(signMap);
        if(!TextUtils.isEmpty(imageUrl)) {
            ApiClient.getInstance().submitReportWithImage(signString,signMap.get("requestTime"),contents,imageUrl,report.getId()+"",unitType,osVersion,appVersion).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(FeedbackCommentActivity::onFeedbackWithImageSubmitted)
                    .subscribe(t -> {}, throwable -> {
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("评论失败！");
                    });
        }else{
            ApiClient.getInstance().submitReport(signString,signMap.get("requestTime"),contents,report.getId()+"",unitType,osVersion,appVersion).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(FeedbackCommentActivity::onFeedbackSubmitted)
                    .subscribe(t -> {}, throwable -> {
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("评论失败！");
                    });
        }
    }



    /**
     * Mode 1 shows "no data" with a retry, 2 shows "network error" with a retry, and any other
     * value shows "not logged in" with a login button; every mode hides the list and marks
     * load-more as finished.
     */
    private void showEmptyState(int i) {
        refreshLayout.finishLoadMoreWithNoMoreData();
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        if (i == 1) {
            emptyView.setTypeNone();
            emptyView.setDateListener(this::onEmptyRetry);
        } else if (i == 2) {
            emptyView.setNetErrorNone();
            emptyView.setDateListener(this::onNetErrorRetry);
        } else {
            emptyView.setNetNotLogin();
            emptyView.setLoginListener(this::onLoginClick);
        }
    }


    /**
     * Reply to a comment: same device fields as sendFeedback but no image, plus pid set to the
     * parent comment's id fId, which the submitReportWithPid call also receives.
     */
    private void sendReply(String contents, String fId) {

        Map<String,String> signMap = new HashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis());
        signMap.put("requestTime",time);
        signMap.put("contents",contents);

        signMap.put("reportId",report.getId()+"");
        signMap.put("pid",fId);

        String unitType = SystemUtil.getDeviceBrand() + "_" + SystemUtil.getSystemModel();
        String osVersion = SystemUtil.getSystemVersion();
        String appVersion = "";
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        signMap.put("unit_type",unitType);
        signMap.put("system_version",osVersion);
        signMap.put("app_version",appVersion);


        signMap.put("reportId",report.getId()+"");

        String signString = NetUtil.getRequestSign(signMap);

        ApiClient.getInstance().submitReportWithPid(signString,signMap.get("requestTime"),contents,report.getId()+"",fId,unitType,osVersion,appVersion).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(FeedbackCommentActivity::onReplySubmitted)
                .subscribe(t -> {}, throwable -> {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("评论失败！");
                });
    }




    /**
     * Shared gate for both posting paths: checks connectivity, then isFeedBack picks sendFeedback
     * (imgUrl may be null) or sendReply (fid used, imgUrl not passed).
     */
    private void submitComment(String imgUrl,String contents, boolean isFeedBack, String fid){

        if(!DeviceUtils.isNetworkAvailable(this)){
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        if(isFeedBack){
            sendFeedback(imgUrl,  contents);
        }else{
            sendReply(contents,fid);
        }

    }




    /**
     * Called by the dialog on submit; isFeedBack chooses between a top-level comment and a reply.
     */
    @Override
    public void onCommentSubmit(String imagePath, String content,  boolean isFeedBack, String fid) {

        // An attached image is uploaded first; the upload callback then submits with its key.
        if (!TextUtils.isEmpty(imagePath)) {
            requestUploadToken(imagePath, content, isFeedBack);
        } else {
            submitComment(null,content, isFeedBack,fid);
        }

    }

    /**
     * Holds the manager for one upload; onUploadComplete clears it.
     */
    private UploadManager uploadManager;


    /**
     * Builds a Qiniu configuration with a 10 s connect and 60 s response timeout and uploads the
     * file under a key made from the current millis and the file's extension, e.g. millis 1000 and
     * extension "jpg" give "record_1000.jpg".
     */
    private void uploadVideo(String uploadToken, String filePath, String contents, boolean isFeedBack) {

        com.qiniu.android.storage.Configuration config = ApiClient.uploadConfiguration()
                .connectTimeout(10)
                .responseTimeout(60)
                .build();

        uploadManager = new UploadManager(config);

        // The fourth argument is the progress handler, which receives a fraction from 0 to 1 for
        // each upload.
        UploadOptions uploadOptions = new UploadOptions(null, null, true,
                (key, percent) -> onUploadProgress(key, percent), null);

        File file = new File(filePath);
        recordName = "record_" + new Date().getTime() + "." + FileUtils.getExtensionName(filePath);
        uploadManager.put(file, recordName, uploadToken,
                (key, info, res) -> onUploadComplete(contents, isFeedBack, key, info, res), uploadOptions);
    }


    /**
     * Converts the fraction to a whole percent by flooring, e.g. 0.456 gives 45, so the bar only
     * reaches 100 when the fraction is exactly 1.
     */
    private void onUploadProgress(String key, double percent) {

        int prog = (int) Math.floor(100.0 * percent);

        loadingDialog.setProgress(prog);
    }



    /**
     * Takes the stored key from the server's JSON response rather than recordName and submits the
     * comment with it; a missing "key" field or a non-OK response dismisses the dialog and shows
     * "上传失败".
     */
    private void onUploadComplete(String contents1, boolean isFeedBack1, String key1, com.qiniu.android.http.ResponseInfo info, JSONObject res) {
        uploadManager = null;
        if (info.isOK()) {
            try {
                String imgUrl = res.getString("key");

                // Dismissed before submitting, since submitComment only starts another async
                // request and reports its own result by toast.
                loadingDialog.dismiss();
                submitComment(imgUrl,contents1, isFeedBack1,"");




            } catch (JSONException e) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("上传失败");
                loadingDialog.dismiss();
            }

        } else {
            loadingDialog.dismiss();
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("上传失败");
        }
    }



    /**
     * Shows the progress dialog at 0 before the token request, so the user sees activity through
     * both the token fetch and the upload; only requestTime is signed here.
     */
    private void requestUploadToken(String filePath, String contents1, boolean isFeedBack1) {
        if (loadingDialog == null) {
            loadingDialog = new DownloadProgressDialog(this);
        }
        loadingDialog.show();
        loadingDialog.setTitleText("正在上传");
        loadingDialog.setProgress(0);


        Map<String,String> signMap = new HashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis());
        signMap.put("requestTime",time);

        String signString = NetUtil.getRequestSign(signMap);
        ApiClient.getInstance().getQNToken(signString,signMap.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> onUploadTokenResult(filePath, contents1, isFeedBack1, result))
                .subscribe(t -> {}, this::onUploadTokenError);
    }

    /**
     * On success starts the upload and leaves the dialog open for onUploadComplete to close; on
     * failure closes it here.
     */
    private Object handleUploadToken(String filePath, String contents, boolean isFeedBack, Result<QNTokenBean> result) {
        if (result.isSuccessful()) {
            String uploadToken = result.data.getToken();
            uploadVideo(uploadToken,filePath, contents, isFeedBack);
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("鉴权失败,请重试!");

            loadingDialog.dismiss();
        }
        return result;
    }

    /**
     * Network or parsing errors from the token request end the flow and close the progress dialog.
     */
    private void onUploadTokenError(Throwable throwable) {

        ToastUtils.setStyle(new BlackToastStyle());
        ToastUtils.show("服务器错误,请稍后重试!");

        loadingDialog.dismiss();
    }



    /**
     * Adds a single tab whose title carries the count when positive, e.g. 12 gives "评论（12）"; zero,
     * negative or a null report gives plain "评论".
     */
    private void setupTabs() {
        if(report!=null&&report.getCommentCount()>0){
            tabLayout.addTab(tabLayout.newTab().setText("评论（"+report.getCommentCount()+"）"));
        }else{
            tabLayout.addTab(tabLayout.newTab().setText("评论"));
        }

    }

    /**
     * Fills the header from report; with a null report every view keeps its layout defaults.
     */
    private void bindReport() {


        if(report!=null) {
            titleText.setText(report.getContent());
            timeText.setText(report.getCreatTime());

            if (report.getUser() != null) {
                // An empty avatar uses the bundled icon; otherwise Glide loads the URL with that
                // icon as placeholder.
                if (TextUtils.isEmpty(report.getUser().getAvatar())) {
                    userHead.setImageResource(R.drawable.icon_user_head);
                } else {
                    ((RequestBuilder) Glide.with(this).load(report.getUser().getAvatar()).placeholder(R.drawable.icon_user_head))
                            .into(userHead);
                }
                userName.setText(report.getUser().getName());

                // The level icon is shown only when vip_level parses to a positive integer;
                // non-numeric text hides it, and "0" leaves its layout visibility untouched.
                if (TextUtils.isEmpty(report.getUser().getVip_level())) {
                    levelIcon.setVisibility(View.GONE);
                } else {
                    try {
                        if (Integer.parseInt(report.getUser().getVip_level()) > 0) {
                            levelIcon.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        levelIcon.setVisibility(View.GONE);
                    }
                }

            } else {
                userHead.setImageResource(R.drawable.icon_user_head);
                // Reports without a user get a guest name derived from the report id and the
                // default avatar.
                userName.setText("游客" + StorageUtil.getRamdomString(report.getId()));
                levelIcon.setVisibility(View.GONE);
            }

            // Any non-zero isPraise counts as praised; a count of zero or less shows the "点赞"
            // label instead of a number.
            if (report.getIsPraise() == 0) {
                praiseText.setSelected(false);
            } else {
                praiseText.setSelected(true);
            }
            if (report.getPraise() > 0) {
                praiseText.setText("" + report.getPraise());
            } else {
                praiseText.setText("点赞");
            }

            // The header image is hidden when the report has no image URL.
            if(!TextUtils.isEmpty(report.getImg())){
                itemImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(report.getImg()).into(itemImage);
            }else{
                itemImage.setVisibility(View.GONE);
            }
        }
    }


    private void initRecyclerView(int type) {

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter wraps the shared comments list; plain item clicks do nothing, and only child
        // views (image, reply button) react.
        adapter = new FeedBackCommentAdapter(comments);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter1, view, position) -> {

        });
        adapter.setOnItemChildClickListener((adapter1, view, position) -> onCommentItemClick(adapter1, view, position));

    }

    /**
     * Image taps go to previewImage; reply taps need a login and open the dialog in reply mode
     * with the comment's id, the hint using the author's name when present, e.g. "回复N:", or "回复:"
     * otherwise.
     */
    private void onCommentItemClick(BaseQuickAdapter adapter1, View view, int position) {

        switch (view.getId()) {
            case R.id.item_image:
                previewImage(comments.get(position).getImg());
                break;
            case R.id.item_comment_tv:
                if(!AppPrefs.isLoggedIn(this)) {
                    toLoginByType(this);
                }else {
                    String replyString = "";
                    if(comments.get(position).getUser()!=null&&!TextUtils.isEmpty(comments.get(position).getUser().getName())){
                        replyString = comments.get(position).getUser().getName();
                    }

                    showCommentDialog(false,comments.get(position).getId()+"","回复"+replyString+":");
                }
                break;
        }

    }

    /**
     * Ends both the refresh and load-more animations, whichever of them is running.
     */
    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void setRefreshListeners() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 1-based page number shared by refresh, load-more and the result handler, which uses it to
     * choose between replacing and appending.
     */
    int page = 1;

    private void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        loadComments();
    }

    /**
     * Incremented before the request, so a failed load-more leaves page advanced and a later retry
     * asks for that same page again.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        page = page+1;
        loadComments();
    }


    /**
     * On page 1 a non-empty list replaces the data and shows the list, and an empty one shows the
     * "no data" state; on later pages items are appended, or load-more ends if none came. With
     * total 25 and pages of 10, comments reach 10, 20, then 25, and only at 25 does 25 >= 25 stop
     * load-more.
     */
    private Object handleCommentsResult(Result<CommentListBean> result) {
        if (result.isSuccessful()) {
            if(result.data!=null) {
                if (result.data.getData()!=null&&result.data.getData().size()>0) {
                    if(page==1) {
                        comments = result.data.getData();
                        refreshLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter.setNewData(comments);
                    }else{
                        adapter.addData(result.data.getData());
                        // Reassigned to the adapter's data so position lookups in
                        // onCommentItemClick match what is displayed.
                        comments = adapter.getData();
                    }
                }else if(page==1){
                    showEmptyState(1);
                }else{
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                if(comments.size()>=result.data.getTotal()){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                finishRefresh();
            }else{
                // A successful response with no data body is treated like an empty first page.
                showEmptyState(1);
            }
        } else {

            showEmptyState(1);
        }

        // Runs for every branch, including failure, so no spinner is left running.
        finishRefresh();

        return result;
    }

    /**
     * Static so it can be a method reference without capturing the activity; the image-comment
     * path reports the comment as awaiting review, and the list is not reloaded after posting.
     */
    static Object onFeedbackWithImageSubmitted(Result<?> result) {
        if (result.isSuccessful()) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("评论提交成功,等待审核！");
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("评论失败！");
        }
        return result;
    }

    /**
     * Plain top-level comment path; its success text does not mention review.
     */
    static Object onFeedbackSubmitted(Result<?> result) {
        if (result.isSuccessful()) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("评论提交成功！！");
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("评论失败！");
        }
        return result;
    }

    /**
     * Reply path; like the image-comment path it reports the comment as awaiting review.
     */
    static Object onReplySubmitted(Result<?> result) {
        if (result.isSuccessful()) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("评论提交成功,等待审核！");
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("评论失败！");
        }
        return result;
    }

    /**
     * Any error from the comment request or its handler shows the network-error state, even during
     * load-more, which hides the list already loaded.
     */
    private void onLoadError(Throwable throwable) {

        showEmptyState(2);
    }

    /**
     * Retries with the current page value; page 1 results replace the list, later pages append.
     */
    private void onEmptyRetry(View view) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        loadComments();
    }

    /**
     * Same recovery as onEmptyRetry, wired to the network-error state.
     */
    private void onNetErrorRetry(View view) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        loadComments();
    }

    private void onLoginClick(View view) {
        toLoginByType(this);
    }

    /**
     * Header actions; praising and writing a comment both require a login, the back icon and the
     * more dialog do not.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.item_image:
                previewImage(report.getImg());
                break;
            case R.id.item_dianzan_tv:
                if(!AppPrefs.isLoggedIn(this)) {
                    toLoginByType(this);
                }else {
                    likeReport();
                }
                break;
            case R.id.user_item_more:
                // The dialog is only shown; this screen registers no callback on it.
                new ReportTypeDialog(this).show();
                break;
            case R.id.bot_ly:
                if(!AppPrefs.isLoggedIn(this)) {
                    toLoginByType(this);
                }else {
                    showCommentDialog(true,"","");
                }

                break;
        }
    }

    @Override
    public void onImageClick() {
        // Called by the dialog's image button; request code 188 must match the check in
        // onActivityResult.
        PictureSelectHelper.getInstance().openPictureSelector(this, 1, 1, 188);
    }

    /**
     * Toggles based on the prior local state: isPraise 0 with 4 praises becomes 1 with 5 and shows
     * "5"; isPraise 1 with 1 praise becomes 0 with 0 and shows "点赞".
     */
    public Object onPraiseResult(Result<?> result) {

        if (result.isSuccessful()) {

            if(report.getIsPraise()==0) {
                report.setIsPraise(1);
                report.setPraise(report.getPraise()+1);
                praiseText.setSelected(true);
            }else{
                report.setIsPraise(0);
                report.setPraise(report.getPraise()-1);
                praiseText.setSelected(false);
            }
            if (report.getPraise() > 0) {
                praiseText.setText("" + report.getPraise());
            } else {
                praiseText.setText("点赞");
            }

        }else{
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("点赞操作失败！");
        }
        return result;
    }


    /**
     * Adapter for map: runs the token handling and passes the result on unchanged.
     */
    public Object onUploadTokenResult(String filePath, String contents, boolean isFeedBack, Result<QNTokenBean> result) {
        handleUploadToken(filePath, contents, isFeedBack, result);
        return result;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_feedback_comment;
    }

    /**
     * Adapter for map: runs the list handling on the main thread and passes the result on
     * unchanged.
     */
    public Object onCommentsResult(Result<CommentListBean> result) {
        handleCommentsResult(result);
        return result;
    }



}
