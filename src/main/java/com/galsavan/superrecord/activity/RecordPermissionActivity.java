/*
 * Transparent, invisible activity whose only job is to ask the system for screen-capture
 * permission. start launches it with a request code, onCreate opens the MediaProjection consent
 * screen with that code, and onActivityResult hands the answer to RecordController before
 * finishing.
 */
package com.galsavan.superrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galsavan.superrecord.capture2.RecordController;
import com.galsavan.superrecord.toast.ToastUtils;

public class RecordPermissionActivity extends AppCompatActivity {

    /**
     * A null context is ignored. The application context is not an activity, so
     * FLAG_ACTIVITY_NEW_TASK is required to start from it.
     */
    public static void start(Context v, int request) {
        if (v == null) {
            return;
        }
        v = v.getApplicationContext();
        Intent it = new Intent(v, RecordPermissionActivity.class);
        it.putExtra("request", request);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        v.startActivity(it);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code chosen in start comes back unchanged, so RecordController can tell
        // which request is answered; the activity then closes whatever the result.
        RecordController.getInstance(this).onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // A transparent background with no dimming keeps this window invisible behind the system
        // consent dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0f);
        // REQUEST_RECORD is used when no "request" extra is given.
        int request = RecordController.REQUEST_RECORD;
        Intent intent = getIntent();
        if (intent != null) {
            request = intent.getIntExtra("request", RecordController.REQUEST_RECORD);
        }
        // MediaProjection exists only from Android 5.0 (LOLLIPOP); older devices get a toast and
        // the activity closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            Intent it = mediaProjectionManager.createScreenCaptureIntent();
            startActivityForResult(it, request);
        } else {
            ToastUtils.show("暂不支持该手机录屏");
            finish();
        }
    }
}
