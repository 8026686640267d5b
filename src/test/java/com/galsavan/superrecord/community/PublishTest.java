package com.galsavan.superrecord.community;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.activity.BindNewPhoneActivity;
import com.galsavan.superrecord.activity.LoginActivity;
import com.galsavan.superrecord.activity.LoginTypeActivity;
import com.galsavan.superrecord.activity.PublishActivity;
import com.galsavan.superrecord.activity.VideoPublishSelectActivity;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserModel;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.data.RecordRepository;
import com.galsavan.superrecord.dialog.PublishDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F.37: publishing a recording. The storage upload (Qiniu) can't be reached here, so a commit that
 * passes the login, phone and length rules ends on the upload's failure path.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private Social s;

    @Before
    public void setUp() throws Exception {
        s = new Social();
        // Consent was given on an earlier start, so the Application initialised its SDKs (Realm holds the library).
        SuperRecordApplication.getInstance().initApp();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /**
     * A recording in the library: its file, its Realm record and the length the media reader
     * reports. The library store outlives a test, so each test names its recording differently.
     */
    private String recording(String name, long durationMs) throws IOException {
        File file = new File(s.app.getFilesDir(), name + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        RecordVideoModel model = new RecordVideoModel();
        model.setId(name);
        model.setTitle(name);
        model.setFilePath(file.getPath());
        model.setDuration(durationMs);
        model.setRecordTime("00:12");
        model.setFileSize("2KB");
        model.setSaveTime("2024-01-01 10:00");
        RecordRepository.saveRecord(model);
        return file.getPath();
    }

    /** The publish screen for the library's recording of that name, as the select screen opens it. */
    private PublishActivity openPublish(String name) {
        VideoPublishSelectActivity select = Robolectric.buildActivity(VideoPublishSelectActivity.class).setup().get();
        RecyclerView list = select.findViewById(R.id.rv_my_record_list);
        int row = 0;
        while (!Social.texts(Social.row(list, row)).contains(name)) {
            row++;
        }
        Social.row(list, row).performClick();
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), intent.getComponent().getClassName());
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        Social.idle();
        return publish;
    }

    private static void commit(PublishActivity publish, String text) {
        ((EditText) publish.findViewById(R.id.et_content)).setText(text);
        publish.findViewById(R.id.tv_commit).performClick();
        Social.idle();
    }

    @Test
    public void aLoggedInUserWithAPhoneGetsAnUploadTokenAndTheUnreachableUploadFails() throws IOException {
        String path = recording("我的录屏", 12_000);
        User me = s.login("13800000001");
        PublishActivity publish = openPublish("我的录屏");
        assertEquals(path, publish.getIntent().getStringExtra("path"));
        commit(publish, " \n ");
        assertEquals("视频描述不能为空！", Social.toast());
        assertNull(ShadowDialog.getLatestDialog());

        commit(publish, "第一次发布");
        assertEquals("上传失败!", Social.toast());
        assertFalse(publish.isFinishing());
        assertTrue(s.works(me, "1").isEmpty());
    }

    @Test
    public void publishingNeedsALoginAndABoundPhone() throws IOException {
        recording("待绑手机的录屏", 12_000);
        PublishActivity publish = openPublish("待绑手机的录屏");
        commit(publish, "没登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());

        // A WeChat login (the app's third-party path) has no phone bound.
        UserModel wechat = new UserModel();
        wechat.openid = "wx-openid-1";
        wechat.uid = "wx-union-1";
        wechat.name = "微信用户";
        Intent login = new Intent(s.app, LoginTypeActivity.class).putExtra("type", LoginTypeActivity.TYPE_USER)
                .putExtra("userModel", wechat);
        Robolectric.buildActivity(LoginTypeActivity.class, login).setup();
        Social.idle();
        assertTrue(AppPrefs.isLoggedIn(s.app));
        commit(publish, "没绑手机");
        assertEquals(BindNewPhoneActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aVideoOfFiveMinutesIsNotUploaded() throws IOException {
        recording("长视频", 5 * 60 * 1000);
        s.login("13800000001");
        PublishActivity publish = openPublish("长视频");
        commit(publish, "太长了");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof PublishDialog);
        assertTrue(notice.isShowing());
    }
}
