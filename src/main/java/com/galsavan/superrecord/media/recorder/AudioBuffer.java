/*
 * Holds an audio byte array and a separate size count, each set and read on its own with nothing
 * tying the count to the array length.
 */
package com.galsavan.superrecord.media.recorder;

public class AudioBuffer {
    private byte[] data;
    private int size;

    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
