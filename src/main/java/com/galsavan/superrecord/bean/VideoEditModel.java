/*
 * Serializable pair of a path string and a long time, with a toString that prints both values in
 * quotes.
 */
package com.galsavan.superrecord.bean;

import java.io.Serializable;

public class VideoEditModel implements Serializable {
    public String path;
    public long time;

    public VideoEditModel() {
    }

    @Override
    public String toString() {
        return "VideoEditModel{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
