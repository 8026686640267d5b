/*
 * Runtime checks for microphone, camera and other permissions, plus two prompts that send the user
 * to this app's system settings page. getRecordState tests the microphone by actually starting a
 * short AudioRecord capture and reading from it, and hasRecordPermission reduces that to a
 * boolean. hasCameraPermission likewise opens and releases the camera. Both dialog methods share
 * getAppDetailSettingIntent, which their "去设置" (go to settings) button calls after dismissing the
 * dialog.
 */
package com.galsavan.superrecord.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.galsavan.superrecord.dialog.DeleteDialog;

public class PermissionUtil {
    public static final int STATE_RECORDING = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_NO_PERMISSION = -1;
    private static String[] PERMISSIONS_CAMERA_AND_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Opens the system application-details screen for this package. FLAG_ACTIVITY_NEW_TASK lets
     * the start succeed when the context passed in is not an Activity.
     */
    private static void getAppDetailSettingIntent(Context context) {

        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));

        context.startActivity(localIntent);
    }

    /**
     * True only when the result is PERMISSION_DENIED, so a granted permission returns false.
     */
    public static boolean lacksPermission(Context mContexts, String permission) {
        return ContextCompat.checkSelfPermission(mContexts, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Returns STATE_NO_PERMISSION (-1) if creating or starting the recorder throws, or if a read
     * returns no samples. Returns STATE_RECORDING (0) if the recorder did not enter the recording
     * state. Returns STATE_SUCCESS (1) only when at least one sample was read. Every path that
     * created a recorder releases it before returning.
     */
    public static int getRecordState() {
        // The literal 16 and 2 are the framework values of CHANNEL_IN_MONO and ENCODING_PCM_16BIT,
        // so the size matches the recorder built below.
        int minBuffer = AudioRecord.getMinBufferSize(44100, 16, 2);
        short[] point = new short[minBuffer];
        AudioRecord audioRecord = null;
        try {
            // The recorder's buffer is one hundred times the minimum size, and the probe reads
            // only minBuffer shorts from it.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffer * 100);
            audioRecord.startRecording();//检测是否可以进入初始化状态
        } catch (Exception e) {
            if (audioRecord != null) {
                audioRecord.release();
            }
            return STATE_NO_PERMISSION;
        }

        // startRecording can return without throwing yet leave the recorder idle, so the state is
        // checked explicitly before reading.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            //检测是否在录音中
            audioRecord.stop();
            audioRecord.release();
            return STATE_RECORDING;
        } else {
            //检测是否可以获取录音结果
            int readSize = audioRecord.read(point, 0, minBuffer);
            // A zero or negative count covers both an empty read and an error code from read, and
            // both are treated as no permission.
            if (readSize <= 0) {
                audioRecord.stop();
                audioRecord.release();
                return STATE_NO_PERMISSION;
            } else {
                audioRecord.stop();
                audioRecord.release();
                return STATE_SUCCESS;
            }
        }
    }

    /**
     * Compares against STATE_SUCCESS's value, so a recorder that failed to start also counts as no
     * permission. Each call opens and releases a real recorder.
     */
    public static boolean hasRecordPermission() {
        return getRecordState() == 1;
    }

    /**
     * Treats any exception from opening the default camera or round-tripping its parameters as
     * unusable. The finally block releases the camera whether or not that step succeeded.
     */
    public static boolean hasCameraPermission() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        } finally {
            if (mCamera != null) {
                mCamera.release();
            }
        }
        return canUse;
    }

    /**
     * Explains that the screen-recording permission is disabled. The right button dismisses the
     * dialog and then opens app settings, and the left button only dismisses it.
     */
    public static void showSettingDialog(Context context) {
        final DeleteDialog deleteDialog = new DeleteDialog(context);
        deleteDialog.setTitleText("权限提示");
        deleteDialog.setMessage("已禁用录屏权限，请手动授予");
        deleteDialog.setRightButton("去设置", v -> {
            deleteDialog.dismiss();
            getAppDetailSettingIntent(context);
        });
        deleteDialog.setLeftButton("取消", v -> deleteDialog.dismiss());
        deleteDialog.show();
    }

    /**
     * Same dialog and buttons as showSettingDialog, but with a message about the storage
     * permission.
     */
    public static void showStorageDialog(Context context) {
        final DeleteDialog deleteDialog = new DeleteDialog(context);
        deleteDialog.setTitleText("权限提示");
        deleteDialog.setMessage("存储权限已被禁用，请手动授权存储权限");
        deleteDialog.setRightButton("去设置", v -> {
            deleteDialog.dismiss();
            getAppDetailSettingIntent(context);
        });
        deleteDialog.setLeftButton("取消", v -> deleteDialog.dismiss());
        deleteDialog.show();
    }
}
