// Stand-in for FFmpegAndroid's execute callbacks (see FFmpeg). All are called on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler {

    void onStart();

    /** One line of ffmpeg's output (its progress lines among them). */
    void onProgress(String message);

    /** ffmpeg exited with 0; the message is its whole output. */
    void onSuccess(String message);

    /** ffmpeg could not start or exited with another status; the message is its whole output. */
    void onFailure(String message);

    /** Called last, after onSuccess or onFailure. */
    void onFinish();
}
