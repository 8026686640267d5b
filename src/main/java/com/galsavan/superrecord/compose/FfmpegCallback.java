/*
 * Declares the listener a caller implements to receive a task's progress, its output path on
 * success, or failure text.
 */
package com.galsavan.superrecord.compose;

public interface FfmpegCallback {
    /**
     * 执行任务进度
     */
    void onProgressUpdated(int offsetTime, String info);

    /**
     * 任务执行成功
     */
    void onSuccess(String outputPath);

    /**
     * 任务执行失败
     */
    void onFail(String info);


}
