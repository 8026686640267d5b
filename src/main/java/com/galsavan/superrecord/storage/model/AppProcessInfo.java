/*
 * Mutable holder for one running process: its names, pid, uid, icon, memory, CPU and thread-count
 * text, and a system flag. Fields are filled through setters or the three-argument constructor.
 * AppProcessComparator sorts instances by uid and memory, and JunkItem carries one for each
 * process entry.
 */
package com.galsavan.superrecord.storage.model;

import android.graphics.drawable.Drawable;

/**
 * 运行中的进程信息
 */
public class AppProcessInfo {

    private String appName;
    private String processName;
    private String process;
    private int pid;
    private int uid;
    private Drawable icon;
    private long memory;
    /**
     * CPU usage and thread count are kept as text, not numbers, so they can't be compared
     * numerically without parsing.
     */
    private String cpu;
    private String threadsCount;
    private boolean system;

    /**
     * Leaves every string and the icon null, pid, uid and memory at zero, and system false until
     * their setters run.
     */
    public AppProcessInfo() {
    }

    public String getAppName() {
        return appName;
    }

    public String getCpu() {
        return cpu;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getMemory() {
        return memory;
    }

    public int getPid() {
        return pid;
    }

    public String getProcess() {
        return process;
    }

    public String getProcessName() {
        return processName;
    }

    public String getThreadsCount() {
        return threadsCount;
    }

    public int getUid() {
        return uid;
    }

    public boolean isSystem() {
        return system;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public void setThreadsCount(String threadsCount) {
        this.threadsCount = threadsCount;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // The icon is printed through its own toString, and the system flag is labelled isSystem.
        return "AppProcessInfo{" +
                "appName='" + appName + '\'' +
                ", processName='" + processName + '\'' +
                ", process='" + process + '\'' +
                ", pid=" + pid +
                ", uid=" + uid +
                ", icon=" + icon +
                ", memory=" + memory +
                ", cpu='" + cpu + '\'' +
                ", threadsCount='" + threadsCount + '\'' +
                ", isSystem=" + system +
                '}';
    }

    /**
     * Sets only processName, pid and uid; appName, process, icon, memory, cpu, threadsCount and
     * system keep their defaults until set.
     */
    public AppProcessInfo(String processName, int pid, int uid) {
        this.processName = processName;
        this.pid = pid;
        this.uid = uid;
    }
}
