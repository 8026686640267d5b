package com.galsavan.superrecord.storage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the cleaner screen: a group (name and tag, e.g. "缓存文件" / "cache_type") whose
 * folder list holds the entries to delete, or one such entry with its path and size in bytes.
 */
public class FolderInfo {

    private String name;
    private String tag;
    private String path;
    private long size;
    private final List<FolderInfo> folderList = new ArrayList<>();

    public FolderInfo(String name) {
        this.name = name;
    }

    public FolderInfo(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public List<FolderInfo> getFolderList() {
        return folderList;
    }
}
