// Stand-in for FFmpegAndroid's LoadBinaryResponseHandler (see FFmpeg): the answer of loadBinary,
// on the main thread. Both do nothing unless overridden.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
