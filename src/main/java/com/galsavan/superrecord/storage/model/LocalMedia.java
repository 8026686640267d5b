/*
 * Holds one media-store item as final fields, each set once by the constructor in the order its
 * parameters list them. getPath is the only accessor.
 */
package com.galsavan.superrecord.storage.model;

/**
 * One picture from the media store, as listed by MediaFolderLoader.
 */
public class LocalMedia {

    private final long id;
    private final String name;
    private final String path;
    private final long duration;
    private final int chooseModel;
    private final String mimeType;
    private final int width;
    private final int height;
    private final long size;
    private final long dateAdded;

    /**
     * Values are stored as given, with no checks, so a null name, path or mimeType stays null.
     */
    public LocalMedia(long id, String name, String path, long duration, int chooseModel, String mimeType,
                      int width, int height, long size, long dateAdded) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.chooseModel = chooseModel;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.size = size;
        this.dateAdded = dateAdded;
    }

    public String getPath() {
        return path;
    }
}
