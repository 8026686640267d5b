// Stand-in for FFmpegAndroid's exception (com.writingminds:FFmpegAndroid runs an Android ffmpeg
// binary, which can't run here; see FFmpeg). Thrown when a command is given while one still runs.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
