/*
 * Holds one process-wide recording state in a static field, which screen-recording code sets and
 * queries through these static methods.
 */
package com.galsavan.superrecord.utils;

/**
 * 录屏和暂停和继续工具类
 */
public class RecordStateUtils {
    public static final int RECORD_STATE_STOP = 0;
    public static final int RECORD_STATE_RECORDING = 1;
    public static final int RECORD_STATE_PAUSE = 2;
    public static final int RECORD_STATE_RESUME = 3;
    private static int RecordState = RECORD_STATE_STOP;

    /**
     * Values outside 0 to 3 are ignored; for example, setState(4) leaves the current state
     * unchanged.
     */
    public static void setState(int state) {
        if (state >= RECORD_STATE_STOP && state <= RECORD_STATE_RESUME) {
            RecordState = state;
        }
    }

    public static boolean isPause() {
        return RecordState == RECORD_STATE_PAUSE;
    }

    /**
     * True only for RECORDING: after a resume, isRecord returns false and only isResume is true.
     */
    public static boolean isRecord() {
        return RecordState == RECORD_STATE_RECORDING;
    }

    public static boolean isResume() {
        return RecordState == RECORD_STATE_RESUME;
    }

    public static boolean isStop() {
        return RecordState == RECORD_STATE_STOP;
    }
}
