/*
 * Lets the user describe and tag a recorded video and publish it. The video path arrives as the
 * "path" extra and may later be replaced by the editing screen's result. Publishing runs as a
 * chain: a signed token request, a file upload with UploadManager using that token, and then a
 * signed publish call that sends the uploaded object key, the text, the selected tags and the
 * video's duration and size. Fields shared along this chain are loadingDialog, the duration, width
 * and height read just before submitting, and tagBean set by the tag selector. Every failure along
 * the chain dismisses the progress dialog and shows a toast.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.api.TaskReporter;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.PublishSuccessBean;
import com.galsavan.superrecord.bean.PublishUrlBean;
import com.galsavan.superrecord.bean.QNTokenBean;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.TagBean;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.compose.FfmpegCommander;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.data.BeanStore;
import com.galsavan.superrecord.dialog.DeleteDialog;
import com.galsavan.superrecord.dialog.DownloadProgressDialog;
import com.galsavan.superrecord.dialog.PublishDialog;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PublishActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImg;
    private TextView  tipsTv;
    private ImageView coverImg;
    private LinearLayout cropLayout;
    private LinearLayout selectTagLayout;
    private EditText contentEt;
    private LinearLayout commitLayout;
    private TextView commitTv;
    private RecyclerView tagRecycler;
    private RelativeLayout showSelectTagLayout;

    /**
     * Starts as the intent's "path" extra and is replaced when the editing screen returns a new
     * path under request code 1638.
     */
    private String             videoPath;
    private UploadManager uploader;
    /**
     * Holds the key of the most recent upload request; the publish call uses the key returned in
     * the upload response instead.
     */
    private String             fileKey;
    User user;
    /**
     * Null until the tag selector returns a result; publishVideo then sends its child tag ids.
     */
    TagBean tagBean = null;

    private DownloadProgressDialog loadingDialog;

    /**
     * Duration in milliseconds as the metadata string, filled in on commit and sent as the publish
     * "time" parameter.
     */
    String duration = "0";
    int videoWidth = 0;
    int videoHeight = 0;
    @Override
    public int getLayout() {
        return R.layout.activity_publish;
    }

    @Override
    public void init() {
        setWhiteStatus();
        Intent intent = getIntent();
        // Without a path nothing can be published, so the screen closes before any view is looked
        // up or any listener is attached.
        if (intent != null) videoPath = intent.getStringExtra("path");
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.show("数据异常,请稍后重试!");
            hideKey();
            finish();
            return;
        }
        backImg = findViewById(R.id.back_img);
        tipsTv = findViewById(R.id.tips_tv);
        coverImg = findViewById(R.id.iv_cover);
        contentEt = findViewById(R.id.et_content);
        commitLayout = findViewById(R.id.tv_commit);
        commitTv = findViewById(R.id.commit);
        cropLayout = findViewById(R.id.tv_crop);
        selectTagLayout = findViewById(R.id.select_tag_ly);
        tagRecycler = findViewById(R.id.tag_rv);
        showSelectTagLayout = findViewById(R.id.show_select_tag_ry);

        contentEt.requestFocus();
        // The commit button stays enabled whether or not there is text; contentWatcher only
        // changes its look, and submitPublish rejects empty text.
        setCommitEnabled(true);

        backImg.setOnClickListener(this);
        coverImg.setOnClickListener(this);
        commitLayout.setOnClickListener(this);
        cropLayout.setOnClickListener(this);
        selectTagLayout.setOnClickListener(this);
        contentEt.addTextChangedListener(contentWatcher);
        // The cover is loaded straight from the video file path.
        Glide.with(this).load(videoPath).placeholder(R.drawable.picture_image_placeholder).into(coverImg);
        // Requests the tag child list as soon as the screen opens.
        fetchUserInfo();
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the live character count, e.g. 12 typed characters give "12/30".
                tipsTv.setText(charSequence.length()+"/30");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void requestUploadToken(String path, String content) {
        // The dialog is created once and reused, so a second publish attempt resets the same
        // dialog to 0%.
        if (loadingDialog == null) {
            loadingDialog = new DownloadProgressDialog(this);
        }
        loadingDialog.show();
        loadingDialog.setTitleText("正在上传");
        loadingDialog.setProgress(0);
        HashMap<String, String> params = new HashMap<>();
        // The request time is part of the signed parameters and is also sent on its own, so both
        // come from the same map entry.
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String sign = NetUtil.getRequestSign(params);
        // The response is mapped on the main thread through PublishTextCallback; the subscriber
        // ignores the value, and errors go to showServerError.
        ApiClient.getInstance().getQNToken(sign, params.get("requestTime")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new PublishTextCallback(this, path, content))
                .subscribe(result -> {}, error -> showServerError(error));
    }

    /**
     * Rebuilds the horizontal tag strip from tagBean's child names, creating a new layout manager
     * and adapter each time it runs.
     */
    private void refreshTagList(){
        List<String> strList = new ArrayList<>();
        List<TagBean.ChildTagBean> childList = tagBean.getList();
        if(childList != null) {
            for (int i = 0; i < childList.size(); i++) {
                strList.add(childList.get(i).getName());
            }
        }
        // With at least one name the strip replaces the "select tag" placeholder; with none, the
        // placeholder shows again.
        if(strList.size() > 0){
            tagRecycler.setVisibility(View.VISIBLE);
            showSelectTagLayout.setVisibility(View.GONE);
        }else{
            tagRecycler.setVisibility(View.GONE);
            showSelectTagLayout.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagRecycler.setLayoutManager(mLayoutManager);
        BigTagAdapter tagAdapter = new BigTagAdapter(R.layout.item_tag_push_txt,strList);
        tagRecycler.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openTagSelector();
            }
        });
    }

    /**
     * On a successful result the data is cast to QNTokenBean and its token starts the upload;
     * otherwise the dialog is dismissed. The result is returned unchanged so it can serve as a map
     * function's output.
     */
    private Object handleTokenResult(String path, String content, Result result) {
        if (result.isSuccessful()) {
            QNTokenBean qnTokenBean = (QNTokenBean) result.data;
            startQiniuUpload(qnTokenBean.getToken(), path, content);
        } else {
            ToastUtils.show("鉴权失败,请重试!");
            loadingDialog.dismiss();
        }
        return result;
    }

    private void showServerError(Throwable error) {
        ToastUtils.show("服务器错误,请稍后重试!");
        loadingDialog.dismiss();
    }

    /**
     * Each tag name becomes a pill whose style depends on its first character.
     */
    public class BigTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public BigTagAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            LinearLayout bgLayout = (LinearLayout)helper.getView(R.id.big_bg);
            TextView titleTv = (TextView)helper.getView(R.id.title_tv);
            titleTv.setText(item);
            // Names starting with "#" get the muted background and gray text; all other names get
            // the highlighted background and white text.
            if(item.startsWith("#")){
                bgLayout.setBackground(getResources().getDrawable(R.drawable.push_tag_bg_false));
                titleTv.setTextColor(getResources().getColor(R.color.color_8c8d92));
            }else{
                bgLayout.setBackground(getResources().getDrawable(R.drawable.push_tag_bg));
                titleTv.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Switches the commit button between its idle look (empty text) and its active look (any
     * text).
     */
    private TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                commitLayout.setBackgroundResource(R.drawable.selector_commit_back_normal);
                commitTv.setTextColor(Color.parseColor("#aaadb4"));
                Drawable drawable = getResources().getDrawable(R.mipmap.fabu_img_normal);
                // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set
                // to its minimum size first; without this the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                commitTv.setCompoundDrawables(drawable, null, null, null);
            } else {
                commitLayout.setBackgroundResource(R.drawable.selector_round_color_fe6a9e);
                commitTv.setTextColor(getResources().getColor(R.color.white));
                Drawable drawable = getResources().getDrawable(R.mipmap.fabu_img);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                commitTv.setCompoundDrawables(drawable, null, null, null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 107 is the tag selector; a successful result replaces tagBean and refreshes the
        // strip.
        if (requestCode == 107) {
            if (resultCode == RESULT_OK) {
                tagBean  = data.getParcelableExtra("bean");
                if(tagBean != null)
                    refreshTagList();
            }
        } else if (requestCode == 1638 && resultCode == RESULT_OK) {
            if (data != null) {
                videoPath = data.getStringExtra("path");
                Glide.with(this).load(videoPath).placeholder(R.drawable.picture_image_placeholder).into(coverImg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                hideKey();
                showExitDialog();
                break;
            // Editing needs a network connection. It passes the current path, the "publish" type
            // and a model whose duration comes from getVideoDuration.
            case R.id.tv_crop:
                if (!DeviceUtils.isNetworkAvailable(PublishActivity.this)) {
                    ToastUtils.show("当前网络不可用，请检查您的网络连接！");
                } else {
                    if (!TextUtils.isEmpty(videoPath)) {
                        RecordVideoModel model = new RecordVideoModel();
                        model.setDuration(getVideoDuration(videoPath));
                        model.setFilePath(videoPath);
                        Intent intent = new Intent(this, EditPreViewActivity.class);
                        intent.putExtra("path", videoPath);
                        intent.putExtra("type", "publish");
                        intent.putExtra("model", model);
                        startActivityForResult(intent, 1638);
                    }
                }
                break;
            case R.id.iv_cover:
                // Previews the current video titled with the trimmed description text.
                RecordVideoModel model = new RecordVideoModel();
                model.setFilePath(videoPath);
                model.setTitle(contentEt.getText().toString().trim());
                VideoPlayerActivity.start(this, model, "publish");
                break;
            case R.id.select_tag_ly:
                openTagSelector();
                break;
            case R.id.tv_commit:
                // Publishing needs a logged-in user with a phone number; a user without a phone is
                // sent to bind one under request code 10001.
                if (!AppPrefs.isLoggedIn(this)) {
                    toLoginByType(this);
                } else {
                    user = AppPrefs.getUser(this);
                    if(user == null || TextUtils.isEmpty(user.getPhone())){
                        Intent intent = new Intent(this, BindNewPhoneActivity.class);
                        startActivityForResult(intent, 10001);
                    }else {
                        // Duration, width and height are read here and kept in fields, because
                        // publishVideo sends them once the upload finishes.
                        MediaMetadataRetriever retr = new MediaMetadataRetriever();
                        retr.setDataSource(videoPath);
                        duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        videoWidth = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        videoHeight = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        try {
                            retr.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The limit is 5*60*1000 = 300000 ms: "299999" is published, while
                        // "300000" or more only shows PublishDialog, whose button just closes it.
                        if(Long.parseLong(duration) < 5*60*1000) {
                            submitPublish(videoPath, contentEt.getText().toString().trim());
                        } else {
                            PublishDialog dialog = new PublishDialog(this);
                            dialog.setRightButtonText("我知道了", view -> {
                                dialog.dismiss();
                            });
                            dialog.show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    private void openTagSelector(){
        Intent intent = new Intent(this,PublishTagNewActivity.class);
        // Passes the current selection, when there is one, so the selector receives what was
        // already chosen.
        if(tagBean != null)
            intent.putExtra("bean",tagBean);
        startActivityForResult(intent, 107);
    }

    /**
     * Only toggles whether the commit area takes clicks; its look is handled by contentWatcher.
     */
    private void setCommitEnabled(boolean enable) {
        commitLayout.setEnabled(enable);
    }

    /**
     * Leaving discards the draft, so the back button asks first; only the right button closes the
     * screen.
     */
    private void showExitDialog() {
        DeleteDialog dialog = new DeleteDialog(this);
        dialog.setTitleText("提示");
        dialog.setMessage("退出后当前进度不会保存，确定退出吗？");
        dialog.setRightButton("退出", v -> onExitConfirmed(dialog, v));
        dialog.setLeftButton("取消", v -> dialog.dismiss());
        dialog.show();
    }

    private void onExitConfirmed(DeleteDialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    /**
     * Public forwarder to handleTokenResult, letting code outside this class hand over the token
     * response together with the path and text it belongs to.
     */
    public Object onTokenResult(String path, String content, Result result) {
        return handleTokenResult(path, content, result);
    }

    /**
     * The object key is "record_" followed by the current time in milliseconds. The upload manager
     * is created once per instance of this screen and reused for every put call.
     */
    private void startQiniuUpload(String token, String path, String content) {
        String keyStr = "record_" + new Date().getTime();
        // Built on the shared upload configuration from ApiClient with a connect timeout of 10 and
        // a response timeout of 60.
        Configuration config = ApiClient.uploadConfiguration().connectTimeout(10).responseTimeout(60).build();
        // Only the first call creates the manager, so later uploads keep the configuration built
        // on that first call.
        if (uploader == null) {
            uploader = new UploadManager(config);
        }
        {
            // No extra params or mime type, checksum checking on, progress sent to
            // onUploadProgress, and no cancellation signal.
            UploadOptions options = new UploadOptions(null, null, true,
                    (key, percent) -> onUploadProgress(key, percent),
                    null);
            File file = new File(path);
            fileKey = keyStr;
            // The completion callback carries the path and text through to publishVideo.
            uploader.put(file, fileKey, token,(key, info, response) -> onQiniuUploadComplete(path, content, key, info, response), options);
        }
    }

    private void onUploadProgress(String key, double percent) {
        // The upload reports a fraction from 0 to 1; e.g. 0.456 gives floor(45.6) = 45%.
        loadingDialog.setProgress((int)Math.floor(percent * 100));
    }

    private void onQiniuUploadComplete(String path, String content, String key, ResponseInfo info, JSONObject response) {
        // A successful upload publishes with the "key" field of the server's JSON reply; a missing
        // field or a failed upload dismisses the dialog with a toast.
        if (info.isOK()) {
            try {
                publishVideo(response.getString("key"), path, content);
            } catch (JSONException e) {
                ToastUtils.show("上传失败!");
                loadingDialog.dismiss();
            }
        } else {
            loadingDialog.dismiss();
            ToastUtils.show("上传失败!");
        }
    }

    /**
     * Returns the duration in milliseconds, or 0 if the file can't be read or the value doesn't
     * parse; the retriever is released in every case.
     */
    public int getVideoDuration(String videoPath) {
        int duration = 0;
        MediaMetadataRetriever retr = null;
        try {
            retr = new MediaMetadataRetriever();
            retr.setDataSource(videoPath);
            String duration_s = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Integer.parseInt(duration_s);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retr != null) {
                try {
                    retr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return duration;
    }

    /**
     * Loads the ffmpeg binary through FfmpegCommander and reports success or failure in a toast.
     */
    private void loadFfmpegLibrary() {
        FfmpegCommander.initialize(new LoadBinaryResponseHandler() {
            @Override
            public void onFailure() {
                ToastUtils.show("剪辑组件加载失败！");
            }

            @Override
            public void onSuccess() {
                ToastUtils.show("剪辑组件加载成功！");
            }
        });
    }

    /**
     * Despite its name, this requests the tag children with a signed request time. With no network
     * it only shows a toast; request errors are only printed.
     */
    private void fetchUserInfo() {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接！");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        long requestTime = System.currentTimeMillis();
        params.put("requestTime", String.valueOf(requestTime));
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().getTagChildren(sign, params.get("requestTime")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new PublishResultFunc(this))
                .subscribe(result -> {}, error -> error.printStackTrace());
    }

    /**
     * Public forwarder to handleUserResult for the tag-children response.
     */
    public Object onUserResult(Result result) {
        return handleUserResult(result);
    }

    private Object handleUserResult(Result result) {
        if (result.isSuccessful()) {
            // On success the data is stored as JSON through AppPrefs.setPushTagNew; a failed
            // result stores nothing.
            AppPrefs.setPushTagNew(this, GsonUtils.beanToJSONString(result.data));
        }
        return result;
    }


    /**
     * Sends the uploaded object key along with the text, tags, duration and size. The same values
     * go into the signed map and into the API call, so the signature covers what is sent.
     */
    private void publishVideo(String key, String path, String content) {
        HashMap<String, String> params = new HashMap<>();
        long time = System.currentTimeMillis();
        params.put("requestTime", String.valueOf(time));
        params.put("contents", content);
        params.put("videoUrl", key);
        String tagIds = "";
        String tagNames = "";
        if(tagBean != null){
            // tag ids are joined by "#", tag names by spaces
            if(tagBean.getList() != null) {
                // E.g. tags with ids 3 and 7 named a and b give "3#7#" then "3#7", and "a b " with
                // its trailing space kept for the publish result.
                for (int i = 0; i < tagBean.getList().size(); i++) {
                    tagIds += tagBean.getList().get(i).getId()+"#";
                    tagNames += tagBean.getList().get(i).getName()+" ";
                }
            }
            if (!tagIds.isEmpty()) {
                tagIds = tagIds.substring(0,tagIds.length()-1);
            }
        }
        // With no tags selected, "tags" is sent as an empty string.
        params.put("tags",tagIds);
        params.put("time",duration);
        params.put("width",videoWidth+"");
        params.put("height",videoHeight+"");
        String sign = NetUtil.getRequestSign(params);
        ApiClient.getInstance().publishVideoWithSize(sign, params.get("requestTime"), content, key,tagIds,duration
                ,videoWidth+"",videoHeight+"").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new PublishResultCall(this, path, content, key,tagNames))
                .subscribe(result -> {}, error -> onPublishError(error));
    }

    /**
     * Reached when the publish request itself fails.
     */
    private void onPublishError(Throwable error) {
        loadingDialog.dismiss();
        ToastUtils.show("服务器异常,请稍后再试!");
        dismiss();
    }

    /**
     * Public forwarder to handlePublishResult for the publish response.
     */
    public Object onPublishResult(String publishPath, String content, String key,String tagName, Result result) {
        return handlePublishResult(publishPath, content, key, tagName,result);
    }

    /**
     * On success it saves the published path with BeanStore, sets RESULT_OK, posts the published
     * URL bean and the events 1913 and 1912 on RxBus, reports task "9", and closes the screen. On
     * failure it shows the server message. The dialog is dismissed in both cases.
     */
    private Object handlePublishResult(String publishPath, String content, String key,String tagName, Result result) {
        if (result.isSuccessful()) {
            BeanStore.savePath(this, publishPath, MainNewActivity.PATH_NAME_KEY, MainNewActivity.PATH_KEY);
            setResult(RESULT_OK);
            // The shared URL is Constants.QiNiuCloudURl followed by the upload key.
            PublishSuccessBean bean = new PublishSuccessBean(new PublishUrlBean(content, Constants.QiNiuCloudURl + key,tagName));
            RxBus.getInstance().post(bean);
            RxBus.getInstance().post(1913);
            RxBus.getInstance().post(1912);
            TaskReporter.report("9", 1);// 发布成功
            finish();
        } else {
            ToastUtils.show("上传失败!" + result.message);
        }
        loadingDialog.dismiss();
        return result;
    }

    /**
     * Last check before the upload chain: it needs a network connection and non-empty text after
     * cleaning.
     */
    private void submitPublish(String path, String content) {
        if (!DeviceUtils.isNetworkAvailable(PublishActivity.this)) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接！");
            return;
        }
        // Removes both the two-character sequences backslash-n and backslash-t and real newlines
        // and tabs, e.g. "hi" + newline + "there" becomes "hithere"; text made only of these
        // becomes empty and is rejected.
        content = content.replace("\\n", "").replace("\\t", "").replace("\n", "").replace("\t", "");
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("视频描述不能为空！");
            return;
        }
        requestUploadToken(path, content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
