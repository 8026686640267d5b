/*
 * Describes one selectable recording quality option: an int icon, a position index, three title
 * strings, the malv, fps and bps values as both display text and ints, a type flag and a checked
 * flag. It is Serializable, so it can be passed as an Intent or Bundle extra. Every accessor is a
 * plain get or set.
 */
package com.galsavan.superrecord.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing the
 * fields makes previously serialized instances unreadable.
 */
public class RecordingQualityBean implements Serializable {

    private int icon;
    private int index;
    private String title;
    private String title1;
    private String titleDes;
    private String malv;
    private String fps;
    private String bps;

    private int malv_number;
    private int fps_number;
    private int bps_number;
    private boolean type;
    /**
     * The no-arg constructor leaves this false, and the full constructor overwrites it.
     */
    private boolean isCheck = false;

    public RecordingQualityBean() {
    }

    public String getBps() {
        return bps;
    }

    public int getBps_number() {
        return bps_number;
    }

    public String getFps() {
        return fps;
    }

    public int getFps_number() {
        return fps_number;
    }

    public int getIcon() {
        return icon;
    }

    public int getIndex() {
        return index;
    }

    public String getMalv() {
        return malv;
    }

    public int getMalv_number() {
        return malv_number;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitleDes() {
        return titleDes;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isType() {
        return type;
    }

    public void setBps(String bps) {
        this.bps = bps;
    }

    public void setBps_number(int bps_number) {
        this.bps_number = bps_number;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setFps(String fps) {
        this.fps = fps;
    }

    public void setFps_number(int fps_number) {
        this.fps_number = fps_number;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMalv(String malv) {
        this.malv = malv;
    }

    public void setMalv_number(int malv_number) {
        this.malv_number = malv_number;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public void setTitleDes(String titleDes) {
        this.titleDes = titleDes;
    }

    public void setType(boolean type) {
        this.type = type;
    }


    /**
     * Prints only the fps and bps text. For example, fps "30" and bps "8M" give "fps:30 ,bps:8M",
     * including the space before the comma.
     */
    @NonNull
    @Override
    public String toString() {
        return "fps:" + fps
                + " ,bps:" + bps;
    }

    /**
     * Takes all thirteen fields in declaration order. The six String parameters and the three int
     * number parameters sit side by side, so swapping two of them still compiles and silently
     * mislabels the option.
     */
    public RecordingQualityBean(int icon, int index, String title, String title1, String titleDes, String malv, String fps, String bps, int malv_number, int fps_number, int bps_number, boolean type, boolean isCheck) {
        this.icon = icon;
        this.index = index;
        this.title = title;
        this.title1 = title1;
        this.titleDes = titleDes;
        this.malv = malv;
        this.fps = fps;
        this.bps = bps;
        this.malv_number = malv_number;
        this.fps_number = fps_number;
        this.bps_number = bps_number;
        this.type = type;
        this.isCheck = isCheck;
    }
}
