package com.galsavan.superrecord.storage.model;

import java.util.ArrayList;

/**
 * One junk entry found by a scan (a file, an app cache folder or a leftover folder), or a group
 * holding such entries as children. Setters return this so they can be chained. Entries sort by
 * size, smallest first.
 */
public class JunkInfo implements Comparable<JunkInfo> {

    private String name;
    private String path;
    private String packageName;
    private long size;
    private ArrayList<JunkInfo> children = new ArrayList<>();
    private boolean child;
    private boolean visible;
    private boolean check;

    public JunkInfo() {
    }

    public String getName() {
        return name;
    }

    public JunkInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getPath() {
        return path;
    }

    public JunkInfo setPath(String path) {
        this.path = path;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public JunkInfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    /** In bytes. */
    public long getSize() {
        return size;
    }

    public JunkInfo setSize(long size) {
        this.size = size;
        return this;
    }

    public ArrayList<JunkInfo> getChildren() {
        return children;
    }

    public JunkInfo setChildren(ArrayList<JunkInfo> children) {
        this.children = children != null ? children : new ArrayList<>();
        return this;
    }

    /** Whether this entry sits inside a group rather than being a group. */
    public JunkInfo setChild(boolean child) {
        this.child = child;
        return this;
    }

    public JunkInfo setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /** Whether the entry is ticked for cleaning. */
    public boolean isCheck() {
        return check;
    }

    /** Ticks or unticks the entry for cleaning. */
    public JunkInfo isCheck(boolean check) {
        this.check = check;
        return this;
    }

    @Override
    public int compareTo(JunkInfo other) {
        return Long.compare(size, other.size);
    }
}
