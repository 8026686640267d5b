/*
 * Runs as the handler of the convertToMp3 step. On success it starts loopAudio with a
 * BgmStageCallback that keeps a reference to this object. The later handlers read their paths,
 * durations, volumes and listener from these final fields, so this object is the shared state of
 * the whole chain. A failed conversion, or a false return from loopAudio, ends the chain with
 * listener.onFail and an empty message. This stage sends no progress, so the listener sees nothing
 * until looping begins.
 */
package com.galsavan.superrecord.compose;

import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

/**
 * Holds every value the looped-music chain needs and handles the convertToMp3 result. The stages
 * are: convert into tempBgmPath, loop into tempBgmPath2, then mix with the video into dest.
 */
class BgmMixCallback implements FFmpegExecuteResponseHandler {
    final String tempBgmPath;
    final String tempBgmPath2;
    final long musicDuration;
    final long videoDuration;
    final String modifiedSrc;
    final String dest;
    final float originVolume;
    final float bgmVolume;
    final FfmpegCallback listener;

    BgmMixCallback(final String tempBgmPath, final String tempBgmPath2, final long musicDuration,
                   final long videoDuration, final String modifiedSrc, final String dest,
                   final float originVolume, final float bgmVolume, final FfmpegCallback listener) {
        this.tempBgmPath = tempBgmPath;
        this.tempBgmPath2 = tempBgmPath2;
        this.musicDuration = musicDuration;
        this.videoDuration = videoDuration;
        this.modifiedSrc = modifiedSrc;
        this.dest = dest;
        this.originVolume = originVolume;
        this.bgmVolume = bgmVolume;
        this.listener = listener;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String message) {
        FfmpegCommander commander = FfmpegCommander.getInstance();
        // loopAudio gets both lengths, the music and the video, and reads the converted
        // tempBgmPath to write tempBgmPath2, which the final mix reads.
        if (!commander.loopAudio(tempBgmPath, tempBgmPath2,
                musicDuration, videoDuration,
                new BgmStageCallback(this))) {
            if (listener != null) {
                listener.onFail("");
            }
        }
    }

    @Override
    public void onFailure(String message) {
        if (listener != null) {
            listener.onFail("");
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onProgress(String message) {}
}
