/*
 * Collects a feedback message, a contact string and at most one picked image, then sends them to
 * the server. On commit both texts must be non-empty; with no image the feedback is submitted at
 * once with an empty image key. With an image, a signed request fetches an upload token, the file
 * goes to Qiniu storage behind a progress dialog, and the key the storage returns is sent along
 * with the feedback. The selectedPath field picks between these paths, uploadManager blocks a
 * second upload while one runs, and network results come back on the main thread.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.QNTokenBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.DownloadProgressDialog;
import com.galsavan.superrecord.imageloader.PictureSelectHelper;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.SystemUtil;
import com.galsavan.superrecord.view.CircleImageView;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能 ：意见反馈 activity
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private TextView numberText;
    private ImageView deleteImage;
    private TextView picNumberText;
    private CircleImageView showImage;
    private RelativeLayout topLayout;
    private ImageView backImage;
    private TextView titleText;
    private RelativeLayout feedbackLayout;
    private EditText feedbackEdit;
    private EditText phoneEdit;
    private TextView commitText;
    /**
     * Holds the picker's result list; only its first entry is ever read.
     */
    private List<LocalMedia> selectedMedia;

    private File selectedFile;
    /**
     * Set and cleared together with selectedFile; a null or empty value makes commit skip the
     * upload.
     */
    private String selectedPath;
    /**
     * Created lazily on the first upload and reused, so later tries reset its title and progress.
     */
    private DownloadProgressDialog loadingDialog;
    /**
     * Non-null only while an upload is in flight; uploadVideo starts nothing while it is set.
     */
    private UploadManager uploadManager;

    private void onShowImageClick(View view) {
        openPictureSelector();
    }

    private void onCopyClick(View view) {
        // Opens the QQ group link for this key rather than copying anything itself.
        openQqQrCode("QQ_GROUP_KEY_PLACEHOLDER");
    }

    private void onUploadProgress(String key, double percent) {
        // Qiniu reports progress as a fraction from 0 to 1, so 0.456 becomes floor(45.6) = 45
        // percent.
        loadingDialog.setProgress((int) Math.floor(percent * 100));
    }

    private void onUploadComplete(String key, ResponseInfo info, JSONObject response) {
        // Cleared first on every outcome so that a later commit can start a fresh upload.
        uploadManager = null;
        if (info.isOK()) {
            try {
                // The storage key comes from the JSON reply; it is the value sent as the
                // feedback's image.
                String returnKey = response.getString("key");
                loadingDialog.dismiss();
                submitFeedback(feedbackEdit.getText().toString().trim(), phoneEdit.getText().toString().trim(), returnKey);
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

    private void uploadVideo(String token, String videoPath) {
        // Timeouts are in seconds: 10 to connect and 60 to wait for the response.
        Configuration config = ApiClient.uploadConfiguration()
                .connectTimeout(10)
                .responseTimeout(60)
                .build();
        if (uploadManager == null) {
            uploadManager = new UploadManager(config);
            // Arguments are no extra params, no MIME type, CRC checking on, the progress callback
            // and no cancel signal.
            UploadOptions uploadOptions = new UploadOptions(null, null, true, this::onUploadProgress, null);
            File fileImage = new File(videoPath);
            // The key is "record_" plus the current milliseconds plus the file's extension, for
            // example record_<millis>.png.
            String imageKey = "record_" + new Date().getTime() + "." + FileUtils.getExtensionName(videoPath);
            uploadKey = imageKey;
            uploadManager.put(fileImage, imageKey, token, this::onUploadComplete, uploadOptions);
        }
    }

    private String uploadKey;

    private void openPictureSelector() {
        // Request code 188 is the one onActivityResult checks to accept the picked image.
        PictureSelectHelper.getInstance()
                .openPictureSelector(this, 1, 1, 188);
    }

    public boolean openQqQrCode(String key) {
        // The key is appended to an already URL-encoded web address that is wrapped in QQ's own
        // URI scheme.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtils.show("QQ已复制到剪切板！");
            return false;
        }
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorPrimary).statusBarDarkFont(false)
                .init();

        numberText = findViewById(R.id.number_text_tv);
        deleteImage = findViewById(R.id.delete_img_iv);
        picNumberText = findViewById(R.id.number_pic_tv);
        showImage = findViewById(R.id.show_iv);

        topLayout = findViewById(R.id.rl_top);
        backImage = findViewById(R.id.back_img);
        titleText = findViewById(R.id.tv_title);
        feedbackLayout = findViewById(R.id.rl_feedback);
        feedbackEdit = findViewById(R.id.et_feedback_content);
        phoneEdit = findViewById(R.id.et_feedback_phone);
        commitText = findViewById(R.id.tv_commit);

        deleteImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        commitText.setOnClickListener(this);

        // Only onTextChanged does work; the counter shows the length against 300, so 12 characters
        // reads "12/300".
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                numberText.setText(s.toString().length()+"/300");
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        showImage.setOnClickListener(v->{onShowImageClick(v);});
        findViewById(R.id.copy_tv).setOnClickListener(v -> onCopyClick(v));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, so any earlier image stays
        // selected.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            Log.e("-main-","CHOOSE_REQUEST");
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            if (!selectedMedia.isEmpty()){
                // From Android 10 the real path is used instead of getPath for the File and the
                // stored path.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                    selectedFile = new File(selectedMedia.get(0).getRealPath());
                    selectedPath = selectedMedia.get(0).getRealPath();
                }else {
                    selectedFile = new File(selectedMedia.get(0).getPath());
                    selectedPath = selectedMedia.get(0).getPath();
                }
                com.bumptech.glide.Glide.with(this).load(selectedFile).placeholder(R.mipmap.add_image_img).into(showImage);
                deleteImage.setVisibility(View.VISIBLE);
                // Marks the single image slot as filled; the delete branch in onClick sets it back
                // to "0/1".
                picNumberText.setText("1/1");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                hideKey();
                finish();
                break;
            case R.id.delete_img_iv:
                // Restores the placeholder and clears both file fields, so the next commit submits
                // without uploading.
                showImage.setImageResource(R.mipmap.add_image_img);
                selectedFile = null;
                selectedPath = null;
                deleteImage.setVisibility(View.GONE);
                picNumberText.setText("0/1");

                break;
            case R.id.tv_commit:
                // Both fields are trimmed before the check, so input made only of spaces is
                // rejected too.
                if(TextUtils.isEmpty(feedbackEdit.getText().toString().trim())){
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("反馈信息不能为空！");
                    return;
                }
                if(TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("联系方式不能为空！");
                    return;
                }
                hideKey();
                // The image path decides the route: submit now with an empty key, or fetch a token
                // and upload first.
                if(TextUtils.isEmpty(selectedPath)){
                    submitFeedback(feedbackEdit.getText().toString().trim(),phoneEdit.getText().toString().trim(),"");
                }else {
                    requestUploadToken(selectedPath);
                }
                break;
            default:
                break;
        }
    }

    private Object onFeedbackResult(Result result) {
        if (result.isSuccessful()){
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("已提交反馈,感谢您的支持与关注");
            // Clears the first-lead flag in preferences only once a submission succeeds.
            AppPrefs.setIsFirstLead(this,false);
            hideKey();
            // Closes the screen only on success; on failure the user keeps the typed text to try
            // again.
            FeedBackActivity.this.finish();
        }else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("提交失败,请稍后重试");
        }
        return result;
    }

    /**
     * Runs the same handling and hands the Result back unchanged, which fits a map step that must
     * return a value.
     */
    public Object handleFeedbackResult(Result result) {
        onFeedbackResult(result);
        return result;
    }

    private Object onTokenResult(String videoPath, Result result) {
        if (result.isSuccessful()){
            // The token payload is cast to QNTokenBean; the upload then reuses the progress dialog
            // that is already showing.
            uploadVideo(((QNTokenBean) result.data).getToken(),videoPath);
        }else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("鉴权失败,请重试!");
            // Dismisses the dialog that requestUploadToken showed, since no upload will follow.
            loadingDialog.dismiss();
        }
        return result;
    }

    public Object handleTokenResult(String videoPath, Result result) {
        onTokenResult(videoPath, result);
        return result;
    }

    private void showServerError(Throwable throwable) {
        ToastUtils.setStyle(new BlackToastStyle());
        ToastUtils.show("服务器错误,请稍后重试!");
        // Only token requests report errors here, and requestUploadToken has already created and
        // shown the dialog.
        loadingDialog.dismiss();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_feedback;
    }

    private void submitFeedback(String feedContent,String contactPhone,String imgKey) {
        Map<String, String> params = new HashMap<>();
        // The same timestamp is put in the signed map and passed to the API, so the signature
        // matches the request.
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("phone", contactPhone);
        params.put("content", feedContent);
        params.put("img",imgKey);
        // The device string joins brand, model and user id with underscores, for example
        // brand_model_42.
        String type = SystemUtil.getDeviceBrand() + "_" + SystemUtil.getSystemModel() + "_" + AppPrefs.getUserId(this);
        String version = SystemUtil.getSystemVersion();
        // Stays empty when the package lookup fails, and the request is still sent.
        String versionName = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("unit_type", type);
        params.put("system_version", version);
        params.put("app_version", versionName);
        // The signature covers every entry in params, so all of them have to be added before this
        // call.
        String signStr = NetUtil.getRequestSign(params);
        // Errors from this call are printed and reported to the user with a toast.
        ApiClient.getInstance().submitFeedbackWithPic(signStr, params.get("requestTime"),feedContent,contactPhone,imgKey,type,version,versionName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new FeedBackResultCall(FeedBackActivity.this))
                .subscribe(result -> {},
                        throwable -> {
                            throwable.printStackTrace();
                            ToastUtils.setStyle(new BlackToastStyle());
                            ToastUtils.show("提交失败,请稍后重试");
                        });
    }

    private void requestUploadToken(String videoPath) {
        // The dialog is created once and kept for later uploads.
        if(loadingDialog == null){
            loadingDialog = new DownloadProgressDialog(this);
        }
        loadingDialog.show();
        loadingDialog.setTitleText("正在上传");
        // Resets progress so a retry does not start from the last run's value.
        loadingDialog.setProgress(0);
        Map<String, String> params = new HashMap<>();
        // Only the timestamp is signed for the token request; no file data is sent in this step.
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String signStr = NetUtil.getRequestSign(params);
        ApiClient.getInstance().getQNToken(signStr, params.get("requestTime"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new FeedBackSubmitCall(FeedBackActivity.this,videoPath))
                .subscribe(result -> {},
                        throwable -> showServerError(throwable));
    }
}
