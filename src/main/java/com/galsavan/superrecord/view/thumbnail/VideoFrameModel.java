/*
 * Value pair for one thumbnail: the saved image path and the video time it came from, in
 * milliseconds as ExtractThumbThread fills it.
 */
package com.galsavan.superrecord.view.thumbnail;

import java.io.Serializable;

public class VideoFrameModel implements Serializable{

    /**
     * 图片路径
     */
    public String path;

    /**
     * 视频时间
     */
    public long time;

    @Override
    public String toString() {
        return "VideoEditModel[path='" + path + "', time='" + time + "']";
    }

    public VideoFrameModel() {
    }

    public VideoFrameModel(String path, long time){
        this.path = path;
        this.time = time;
    }
}
