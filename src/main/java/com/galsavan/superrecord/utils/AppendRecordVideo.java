/*
 * Joins recorded clips into one MP4 on a background thread using mp4parser. Each clip whose file
 * exists is parsed into a Movie. All sound tracks are appended into one track, all video tracks
 * into another, and the result is written to the output path. Results reach the listener through a
 * Handler created on the calling thread, so that thread needs a Looper. The failure code is 0 when
 * no input exists and -1 on any exception.
 */
package com.galsavan.superrecord.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.galsavan.superrecord.bean.RecordVideoModel;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import com.googlecode.mp4parser.FileDataSourceImpl;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppendRecordVideo {

    /**
     * Reported when none of the clips has an existing file.
     */
    public static final int FAIL_FILE_NOT_EXIST = 0;
    public static final int FAIL_EXCEPTION = -1;

    /**
     * 开线程进行合成工作
     *
     * @param videoList
     * @param outPutPath
     * @param outListener
     */
    public static void asyncVideoMerge(final List<RecordVideoModel> videoList, final String outPutPath, final VideoMergeListener outListener) {
        final Handler handler = new Handler();

        new Thread(() -> {
            try {
                // Waits one second before reading the clips. An interruption is logged and the
                // merge goes ahead.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Every opened source is kept here, so the finally block closes even those opened
            // before an exception.
            final List<FileDataSourceImpl> sources = new ArrayList<FileDataSourceImpl>();
            try {
                List<Movie> movies = new ArrayList<Movie>();
                for (int i = 0; i < videoList.size(); i++) {
                    RecordVideoModel video = videoList.get(i);
                    // Clips with an empty path or a missing file are skipped; the rest keep their
                    // list order.
                    if (!TextUtils.isEmpty(video.getFilePath()) && new File(video.getFilePath()).exists()) {
                        FileDataSourceImpl source = new FileDataSourceImpl(video.getFilePath());
                        sources.add(source);
                        movies.add(MovieCreator.build(source));
                    }
                }

                if (movies.isEmpty()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (outListener != null)
                                outListener.onMergeFail(FAIL_FILE_NOT_EXIST);
                        }
                    });
                    return;
                }

                List<Track> videoTracks = new LinkedList<Track>();
                List<Track> soundTracks = new LinkedList<Track>();
                for (Movie m : movies) {
                    for (Track t : m.getTracks()) {
                        // Only tracks with the "soun" and "vide" handler types are kept; all other
                        // tracks are dropped.
                        if (t.getHandler().equals("soun")) {
                            soundTracks.add(t);
                        }
                        if (t.getHandler().equals("vide")) {
                            videoTracks.add(t);
                        }
                    }
                }
                Movie result = new Movie();
                if (!soundTracks.isEmpty()) {
                    // AppendTrack joins the tracks in list order. For example, three clips that
                    // each have audio and video give one three-part audio track and one three-part
                    // video track.
                    result.addTrack(new AppendTrack(soundTracks.toArray(new Track[soundTracks.size()])));
                }
                if (!videoTracks.isEmpty()) {
                    result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
                }
                Container out = new DefaultMp4Builder().build(result);
                // "rw" creates the file if it is missing, and setLength(0) clears older content so
                // that no stale bytes remain past the new end.
                RandomAccessFile ram = new RandomAccessFile(String.format(outPutPath), "rw");
                try {
                    ram.setLength(0);
                    FileChannel fc = ram.getChannel();
                    out.writeContainer(fc);
                    fc.close();
                } finally {
                    ram.close();
                }
                // Success is posted only after the file has been written and closed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (outListener != null)
                            outListener.onMergeSuccess(outPutPath);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (outListener != null)
                            outListener.onMergeFail(FAIL_EXCEPTION);
                    }
                });
            } finally {
                // Runs on the success, empty and failure paths alike. A close error is logged and
                // the remaining sources are still closed.
                for (FileDataSourceImpl source : sources) {
                    try {
                        source.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public interface VideoMergeListener {
        void onMergeFail(int code);

        void onMergeSuccess(String outPutPath);
    }
}
