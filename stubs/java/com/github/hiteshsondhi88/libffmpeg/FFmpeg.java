// Stand-in for FFmpegAndroid's FFmpeg (com.writingminds:FFmpegAndroid), whose Android ffmpeg
// binary and native CPU probe can't run here. It hands each command to the machine's own `ffmpeg`
// executable on the PATH: loadBinary succeeds only when that executable runs, and execute runs it
// with the app's arguments on a worker thread. Its output lines go to onProgress, then onSuccess
// or onFailure by the exit status, then onFinish; every callback is posted to the main looper.
// One command runs at a time.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static final String EXECUTABLE = "ffmpeg";
    private static FFmpeg instance;

    private Process process;
    private boolean running;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Checks on a worker thread that `ffmpeg -version` runs and exits with 0. */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean works;
            try {
                Process check = new ProcessBuilder(EXECUTABLE, "-version").redirectErrorStream(true).start();
                check.getInputStream().transferTo(OutputStream.nullOutputStream());
                works = check.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                works = false;
            }
            boolean loaded = works;
            main.post(() -> {
                if (loaded) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
            });
        }, "ffmpeg-load").start();
    }

    public void execute(String[] cmd, FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        synchronized (this) {
            if (running) {
                throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
            }
            running = true;
        }
        Handler main = new Handler(Looper.getMainLooper());
        List<String> command = new ArrayList<>();
        command.add(EXECUTABLE);
        command.addAll(Arrays.asList(cmd));
        main.post(handler::onStart);
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int status;
            try {
                Process started = new ProcessBuilder(command).redirectErrorStream(true).start();
                synchronized (this) {
                    process = started;
                }
                started.getOutputStream().close();
                BufferedReader lines = new BufferedReader(new InputStreamReader(started.getInputStream()));
                for (String line; (line = lines.readLine()) != null; ) {
                    output.append(line).append('\n');
                    String progress = line;
                    main.post(() -> handler.onProgress(progress));
                }
                status = started.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e);
                status = -1;
            }
            synchronized (this) {
                process = null;
                running = false;
            }
            String message = output.toString();
            boolean success = status == 0;
            main.post(() -> {
                if (success) {
                    handler.onSuccess(message);
                } else {
                    handler.onFailure(message);
                }
                handler.onFinish();
            });
        }, "ffmpeg-execute").start();
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return running;
    }

    /** Stops the running command, which then ends in onFailure. */
    public synchronized boolean killRunningProcesses() {
        if (process == null) {
            return false;
        }
        process.destroy();
        return true;
    }
}
