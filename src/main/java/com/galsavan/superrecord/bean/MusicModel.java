/*
 * An immutable record of one track, with every field set once by the constructor. Only name, path,
 * artist and duration have getters.
 */
package com.galsavan.superrecord.bean;

/** An mp3 track found in the media store. */
public class MusicModel {
    private final String name;
    private final String path;
    private final String album;
    private final String artist;
    /**
     * Neither size nor album can be read back through this class.
     */
    private final long size;
    private final long duration;

    public MusicModel(String name, String path, String album, String artist, long size, long duration) {
        this.name = name;
        this.path = path;
        this.album = album;
        this.artist = artist;
        this.size = size;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getArtist() {
        return artist;
    }

    public long getDuration() {
        return duration;
    }
}
