/*
 * Holds immutable PCM settings that the recorder uses to pick the channel mask and buffer size and
 * to turn written bytes into milliseconds.
 */
package com.galsavan.superrecord.media.recorder;

/** PCM format of a recording: 44.1 kHz, mono, 16 bit unless given otherwise. */
public class RecorderProperty {
    private final int sampleRate;
    private final int channelCount;
    private final int bitsPerSample;

    public RecorderProperty() {
        this(44100, 1, 16);
    }

    /**
     * Values are stored as given, without checks.
     */
    public RecorderProperty(int sampleRate, int channelCount, int bitsPerSample) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitsPerSample = bitsPerSample;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }
}
