package com.galsavan.superrecord.media.recorder;

/** Destination of recorded PCM: start, then writeAudio for each buffer, then end, then release. */
public interface AudioWriter {

    void start() throws Exception;

    void writeAudio(byte[] buffer, int size) throws Exception;

    void end() throws Exception;

    void release();

    /** While true the recorder keeps reading but does not write. */
    boolean isPaused();
}
