/*
 * Moves a recorded file into the save-record directory off the main thread, then reports the
 * outcome to the screen that started it. doInBackground copies the source to a file named
 * fileName, deletes the source only after the copy succeeds, and returns the target's absolute
 * path or null. onPostExecute runs on the UI thread and shows a failure toast for null. Otherwise
 * it returns the path with RESULT_OK and finishes the activity.
 */
package com.galsavan.superrecord.save;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class SaveRecordTask extends AsyncTask<Void, Void, String> {

    String sourcePath;
    /**
     * A weak reference lets the activity be collected while the copy runs, so onPostExecute checks
     * it is still alive before using it.
     */
    WeakReference<Activity> activityRef;
    String fileName;
    int recordType;

    public SaveRecordTask(Activity activity, String sourcePath, String fileName, int recordType) {
        this.sourcePath = sourcePath;
        this.activityRef = new WeakReference<>(activity);
        this.fileName = fileName;
        this.recordType = recordType;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // A null or empty path or name returns null, which onPostExecute treats as a failure.
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {
            return null;
        }
        File targetDirectory = new File(FileUtils.getSaveRecordDirectory());
        if (!targetDirectory.exists()) {
            targetDirectory.mkdirs();
        }
        File targetFile = new File(targetDirectory, fileName);
        // The source is deleted only after a successful copy, so a failed copy leaves the original
        // in place.
        boolean succ = FileUtils.copyFile(sourceFile, targetFile);
        if (!succ) {
            return null;
        }

        //删除原文件
        if (sourceFile.exists()) {
            sourceFile.delete();
        }

        return targetFile.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String toPath) {
        super.onPostExecute(toPath);
        // The cast requires the activity passed to the constructor to be a BaseActivity.
        BaseActivity activity = (BaseActivity) activityRef.get();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (TextUtils.isEmpty(toPath)) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("保存视频失败，请重试");
            } else {
                activity.dismiss();
                Intent intent = new Intent();
                // The caller reads the saved file's absolute path from the "path" extra.
                intent.putExtra("path", toPath);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }
}
