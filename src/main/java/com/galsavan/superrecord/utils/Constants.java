/*
 * Mutable static fields read and written across the app without synchronization, plus four quality
 * presets. Each preset is built by quality, which stores the numbers and derives the display texts
 * from them. The presets are public and not final, so any code can replace or change them.
 */
package com.galsavan.superrecord.utils;

import com.galsavan.superrecord.bean.RecordStatisticsBean;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.bean.RecordingQualityBean;
import com.galsavan.superrecord.bean.ScreenCaptureModel;

/** State shared across screens and the recording service, and the recording quality presets. */
public class Constants {
    public static boolean isOritationVertical = true;
    public static boolean isStartRecord;
    public static boolean isRecordStop;
    public static boolean isOpenZhuBo;
    public static boolean isOpenVoice;
    public static boolean isFloatState;
    public static boolean isGoToVipActivity;
    public static boolean enterWithWindow;
    public static boolean need_to_home;
    public static boolean recordFromHome;
    public static boolean TYPE_IS_JUMP_FLOAT;
    public static boolean IS_IN_EDITACTIVITY;
    public static boolean LOOK_WATER_AD_FLAG;
    public static boolean Is_Vertical = true;

    public static int Click_Record_From_Float;
    public static int MAIN_SHOW_POSITION;
    /** -1: no item selected. */
    public static int SELECT_ITEM = -1;
    public static int recordType;

    public static long StartTime;
    public static long OffsetsTime;

    public static String recordFileName;
    public static String recordFilePath;
    public static String screenFileName;
    public static String screenFilePath;
    /**
     * Empty until something assigns it.
     */
    public static String QiNiuCloudURl = "";

    public static RecordStatisticsBean STATISTICSBEAN;
    public static RecordVideoModel shareRecordFile;
    public static ScreenCaptureModel shareScreenFile;

    /**
     * The presets, at their positions in the quality list: super, better, normal, custom. type
     * marks the ones that need a membership.
     */
    public static RecordingQualityBean QUALITY_SUPER_BEAN = quality(0, "超清", 1080, 60, 8, true);
    public static RecordingQualityBean QUALITY_BETTRR_BEAN = quality(1, "高清", 720, 30, 4, true);
    public static RecordingQualityBean QUALITY_NORMAL_BEAN = quality(2, "标清", 480, 30, 2, false);
    /**
     * Starts with the same numbers as the 720 preset.
     */
    public static RecordingQualityBean QUALITY_DIY_BEAN = quality(3, "自定义", 720, 30, 4, true);

    /**
     * For example, quality(2, …, 480, 30, 2, false) gives "480P", "30fps" and "2Mbps", plus the
     * summary "480P · 30fps · 2Mbps".
     */
    private static RecordingQualityBean quality(int index, String title, int size, int fps, int mbps, boolean member) {
        RecordingQualityBean bean = new RecordingQualityBean();
        bean.setIndex(index);
        bean.setTitle(title);
        // Both title fields get the same text.
        bean.setTitle1(title);
        bean.setMalv(size + "P");
        bean.setMalv_number(size);
        bean.setFps(fps + "fps");
        bean.setFps_number(fps);
        bean.setBps(mbps + "Mbps");
        bean.setBps_number(mbps);
        bean.setTitleDes(size + "P · " + fps + "fps · " + mbps + "Mbps");
        // The member flag is stored as type.
        bean.setType(member);
        return bean;
    }
}
