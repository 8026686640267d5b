// Stand-in for FFmpegAndroid's exception (see FFmpeg). The library throws it for a CPU its binary
// doesn't support; the machine's ffmpeg runs on any, so this stand-in never throws it.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
