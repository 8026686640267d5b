/*
 * Describes one audio-source option with an index, title, description and boolean flag;
 * getAudioSetting builds the fixed list of four options.
 */
package com.galsavan.superrecord.bean;

import java.util.ArrayList;

public class AudioSettingBean {

    private int index;
    private String title;
    private String des;
    private boolean type;


    public AudioSettingBean() {
    }

    public AudioSettingBean(int index, String title, String des, boolean type) {
        this.index = index;
        this.title = title;
        this.des = des;
        this.type = type;
    }


    /**
     * Builds a new list on every call, so callers can change it without affecting later calls.
     * Indexes 0 to 3 match list positions, and the flag is true only for indexes 1 and 2.
     */
    public static ArrayList<AudioSettingBean> getAudioSetting() {

        ArrayList<AudioSettingBean> audioList = new ArrayList<>();

        audioList.add(new AudioSettingBean(0, "内外声音（内部声音+麦克风声音）", "录系统内的声音以及外部麦克风的声音", false));
        audioList.add(new AudioSettingBean(1, "仅内部声音", "仅内部声音", true));
        audioList.add(new AudioSettingBean(2, "仅麦克风声音", "录屏时仅录制外部麦克风的声音", true));
        audioList.add(new AudioSettingBean(3, "静音", "录屏时无任何声音", false));

        return audioList;

    }

    public String getDes() {
        return des;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public boolean isType() {
        return type;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(boolean type) {
        this.type = type;
    }
}
