/*
 * Groups one scan's JunkItems into seven lists, one per JunkItem category, plus a total size.
 * Lists come from the seven-list constructor or the setters and are handed back as the same
 * references. getListAt maps a category code to its list, so callers can loop over codes instead
 * of calling each getter.
 */
package com.galsavan.superrecord.storage.model;

import java.util.ArrayList;

public class JunkScanResult {

    /**
     * totalSize is set on its own and is not computed from the lists here.
     */
    private long totalSize;
    /**
     * Each list stays null until it is set.
     */
    private ArrayList<JunkItem> apkList;
    private ArrayList<JunkItem> processList;
    private ArrayList<JunkItem> sysCacheList;
    private ArrayList<JunkItem> tempList;
    private ArrayList<JunkItem> logList;
    private ArrayList<JunkItem> bigFileList;
    private ArrayList<JunkItem> residualList;

    public JunkScanResult() {
    }

    public ArrayList<JunkItem> getApkList() {
        return apkList;
    }

    public ArrayList<JunkItem> getBigFileList() {
        return bigFileList;
    }

    /**
     * position is a JunkItem TYPE_ code, e.g. 4 gives logList and 0 gives processList; any other
     * value returns null, as does a category whose list was never set.
     */
    public ArrayList<JunkItem> getListAt(int position) {
        switch (position) {
            case JunkItem.TYPE_APK:
                return apkList;
            case JunkItem.TYPE_BIG_FILE:
                return bigFileList;
            case JunkItem.TYPE_LOG:
                return logList;
            case JunkItem.TYPE_PROCESS:
                return processList;
            case JunkItem.TYPE_RESIDUAL:
                return residualList;
            case JunkItem.TYPE_SYS_CACHE:
                return sysCacheList;
            case JunkItem.TYPE_TEMP:
                return tempList;
            default:
                return null;
        }
    }

    public ArrayList<JunkItem> getLogList() {
        return logList;
    }

    public ArrayList<JunkItem> getProcessList() {
        return processList;
    }

    public ArrayList<JunkItem> getResidualList() {
        return residualList;
    }

    public ArrayList<JunkItem> getSysCacheList() {
        return sysCacheList;
    }

    public ArrayList<JunkItem> getTempList() {
        return tempList;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public JunkScanResult setApkList(ArrayList<JunkItem> apkList) {
        this.apkList = apkList;
        return this;
    }

    public JunkScanResult setBigFileList(ArrayList<JunkItem> bigFileList) {
        this.bigFileList = bigFileList;
        return this;
    }

    public JunkScanResult setLogList(ArrayList<JunkItem> logList) {
        this.logList = logList;
        return this;
    }

    public JunkScanResult setProcessList(ArrayList<JunkItem> processList) {
        this.processList = processList;
        return this;
    }

    /**
     * setResidualList and setTotalSize return void, unlike the other setters, so they end a chain
     * of calls.
     */
    public void setResidualList(ArrayList<JunkItem> residualList) {
        this.residualList = residualList;
    }

    public JunkScanResult setSysCacheList(ArrayList<JunkItem> sysCacheList) {
        this.sysCacheList = sysCacheList;
        return this;
    }

    public JunkScanResult setTempList(ArrayList<JunkItem> tempList) {
        this.tempList = tempList;
        return this;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Argument order is apk, process, sysCache, temp, log, bigFile, residual, which differs from
     * the type-code order; swapping two arguments files items under the wrong category. totalSize
     * is left at zero.
     */
    public JunkScanResult(ArrayList<JunkItem> apkList, ArrayList<JunkItem> processList, ArrayList<JunkItem> sysCacheList, ArrayList<JunkItem> tempList, ArrayList<JunkItem> logList, ArrayList<JunkItem> bigFileList, ArrayList<JunkItem> residualList) {
        this.apkList = apkList;
        this.processList = processList;
        this.sysCacheList = sysCacheList;
        this.tempList = tempList;
        this.logList = logList;
        this.bigFileList = bigFileList;
        this.residualList = residualList;
    }
}
