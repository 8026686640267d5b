/*
 * Describes one dubbing clip: its path, accumulated duration, volume, start and end positions, and
 * a horizontal start x with width. Instances sort by start position.
 */
package com.galsavan.superrecord.bean;

import androidx.annotation.NonNull;

/**
 * 功能描述：配音音频文件
 */
public class DubbingAudioModel implements Comparable<DubbingAudioModel> {
    //声音存放的路径
    private String path;
    //配音的视频时长
    private float duration;
    //音量的大小
    private float volume = 1.0f;
    //起始结束位置
    private long startPosition;
    /**
     * The positions are longs while duration is a float, and nothing here checks that the end
     * comes after the start.
     */
    private long endPosition;

    /**
     * startX and width are stored next to the timing fields; nothing here derives one from the
     * other.
     */
    private float startX;
    private int width;

    public DubbingAudioModel() {

    }

    /**
     * Adds to the stored duration instead of replacing it; for example, 2.5 then 1.5 gives 4.0.
     * setDuration overwrites.
     */
    public void addDuration(float duration) {
        this.duration += duration;
    }

    public float getDuration() {
        return duration;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public String getPath() {
        return path;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public float getStartX() {
        return startX;
    }

    public float getVolume() {
        return volume;
    }

    public int getWidth() {
        return width;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int compareTo(@NonNull DubbingAudioModel o) {
        // Orders by start position, earliest first. Equal starts give 0, otherwise 1 or -1; for
        // example, this at 3000 against another at 1000 returns 1.
        return o.getStartPosition() == startPosition ? 0 : (startPosition > o.getStartPosition() ? 1 : -1);
    }
}
