/*
 * Writes PCM audio into a WAV file in the order start, writeAudio any number of times, end,
 * release. start truncates the file and writes a 44-byte header with both size fields zero,
 * writeAudio appends samples and counts them in dataSize, and end seeks back to patch the two
 * sizes. The format fields come from RecorderProperty.
 */
package com.galsavan.superrecord.media.recorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public class WavFileWriter implements AudioWriter {

    private RandomAccessFile file;

    private String filePath;
    private RecorderProperty recorderProperty;
    /**
     * Bytes of sample data written since start; end needs it for both header size fields.
     */
    private int dataSize;

    public WavFileWriter(String filePath) {
        this(filePath, new RecorderProperty());
    }

    public WavFileWriter(String filePath, RecorderProperty recorderProperty) {
        dataSize = 0;
        this.filePath = filePath;
        this.recorderProperty = recorderProperty;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    public RecorderProperty getRecorderProperty() {
        return recorderProperty;
    }

    @Override
    public void writeAudio(byte[] buffer, int size) throws Exception {
        // A size of zero or below writes nothing; start must have opened the file first.
        if (size > 0) {
            file.write(buffer, 0, size);
            dataSize += size;
        }
    }

    @Override
    public void end() throws Exception {
        file.seek(4);
        // Values go through reverseBytes because RandomAccessFile writes big-endian and WAV is
        // little-endian. Offset 4 holds the RIFF size, the 36 header bytes after it plus the data;
        // offset 40 holds the data size alone.
        file.writeInt(Integer.reverseBytes(36 + dataSize));

        file.seek(40);
        file.writeInt(Integer.reverseBytes(dataSize));
    }

    @Override
    public void release() {
        try {
            if (file != null) {
                file.close();
                // Nulling the handle makes a second release call do nothing.
                file = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() throws Exception {
        dataSize = 0;

        try {
            file = new RandomAccessFile(filePath, "rw");
        } catch (FileNotFoundException e) {
            // After the first failure the parent folders are created and the open is retried once;
            // a second failure propagates.
            new File(filePath).getParentFile().mkdirs();
            file = new RandomAccessFile(filePath, "rw");
        }

        // WAV header; the RIFF and data sizes are filled in by end()
        file.setLength(0);
        file.writeBytes("RIFF");
        file.writeInt(0);
        file.writeBytes("WAVE");
        file.writeBytes("fmt ");
        file.writeInt(Integer.reverseBytes(16));

        // PCM
        file.writeShort(Short.reverseBytes((short) 1));

        file.writeShort(Short.reverseBytes((short) recorderProperty.getChannelCount()));

        file.writeInt(Integer.reverseBytes(recorderProperty.getSampleRate()));
        // Byte rate: for 44100 Hz, 2 channels and 16 bits it is 44100*2*16/8 = 176400, and the
        // block align below is 2*16/8 = 4.
        file.writeInt(Integer.reverseBytes(
                recorderProperty.getSampleRate() * recorderProperty.getChannelCount() * recorderProperty.getBitsPerSample() / 8));

        file.writeShort(Short.reverseBytes(
                (short)(recorderProperty.getChannelCount() * recorderProperty.getBitsPerSample() / 8)));

        file.writeShort(Short.reverseBytes((short)recorderProperty.getBitsPerSample()));

        file.writeBytes("data");
        file.writeInt(0);
    }
}
