/*
 * Builds ffmpeg command lines for video and audio edits and runs them on one shared executor from
 * the libffmpeg wrapper. A lazily created singleton loads the binary once, and the static
 * loadState, written by that load and by initialize, gates every task method through isAvailable.
 * Each task method appends options to a StringBuilder, logs the text, splits it on single spaces
 * into an argument array and passes that array with the caller's handler to execute. Results and
 * progress arrive only through that handler. makeGif chains two commands by starting the second
 * from the first one's onFinish.
 */
package com.galsavan.superrecord.compose;

import android.util.Log;

import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.bean.ClipVideoModel;
import com.galsavan.superrecord.bean.DubbingAudioModel;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.Utils;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FfmpegCommander {

    /**
     * These are the values loadState takes, and only STATE_OK lets the task methods run. Since
     * STATE_OK is 0, the default of an int field, the state reads as OK until a load callback or
     * exception changes it.
     */
    public static final int STATE_OK = 0;
    public static final int STATE_FAILED = -1;
    public static final int STATE_UNSUPPORTED = -2;


    /**
     * The field is static, so the constructor's load and any later initialize call write the same
     * value that isAvailable reads.
     */
    private static int loadState;

    /**
     * This is the executor obtained from the library for the application context, and every task
     * method runs its command through it. A call made while a command runs gets
     * FFmpegCommandAlreadyRunningException, which the methods turn into false.
     */
    private FFmpeg ffmpeg = null;
    private static volatile FfmpegCommander instance;

    /**
     * Double-checked locking. The unsynchronized null check keeps later calls cheap, the second
     * check inside the lock stops two threads from both constructing, and the volatile field makes
     * the finished instance visible to other threads.
     */
    public static FfmpegCommander getInstance() {
        if (instance == null) {
            synchronized (FfmpegCommander.class) {
                if (instance == null) {
                    instance = new FfmpegCommander();
                }
            }
        }
        return instance;
    }

    /**
     * Only onFailure is overridden, so a successful load leaves loadState as it was. An
     * FFmpegNotSupportedException or a LinkageError from the library's native code marks the
     * device unsupported instead.
     */
    private FfmpegCommander() {
        ffmpeg = FFmpeg.getInstance(SuperRecordApplication.getInstance());
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    loadState = STATE_FAILED;
                }
            });
        } catch (FFmpegNotSupportedException | LinkageError e) {
            loadState = STATE_UNSUPPORTED;
            e.printStackTrace();
        }
    }

    private boolean isAvailable() {
        return loadState == STATE_OK;
    }

    /**
     * Resets the state to STATE_OK before trying again; the callbacks then set the final state and
     * forward to the handler. When the device is not supported (FFmpegNotSupportedException, or the
     * library's native CPU probe can't be loaded), the handler gets onFailure at once.
     */
    public static void initialize(LoadBinaryResponseHandler handler) {
        // Setting STATE_OK first means isAvailable already reports true before either callback
        // arrives.
        loadState = STATE_OK;
        final FFmpeg ffmpegTest;
        ffmpegTest = FFmpeg.getInstance(SuperRecordApplication.getInstance());
        try {
            ffmpegTest.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    // The state is set before the handler is called, so code run from the handler
                    // already sees the new state.
                    loadState = STATE_FAILED;
                    handler.onFailure();
                }

                @Override
                public void onSuccess() {
                    loadState = STATE_OK;
                    handler.onSuccess();
                }
            });
        } catch (FFmpegNotSupportedException | LinkageError e) {
            loadState = STATE_UNSUPPORTED;
            e.printStackTrace();
            handler.onFailure();
        }
    }

    /**
     * Returns false when loadState is not STATE_OK or when another command is still running
     * (FFmpegCommandAlreadyRunningException). True means the command was handed over, not that it
     * succeeded. Every task method below follows the same contract.
     */
    public boolean convertToMp3(String origin, String output, FFmpegExecuteResponseHandler listener) {
        // The availability check comes first, so no command string is built when the binary failed
        // to load or is unsupported.
        if (!isAvailable()) {
            return false;
        }
        // Writes MP3 with the LAME encoder at 64 kbit/s and 44100 Hz. -y overwrites an existing
        // output file.
        StringBuilder command = new StringBuilder();
        command.append("-y");
        command.append(" -i ");
        command.append(origin);
        command.append(" -f mp3");
        command.append(" -acodec libmp3lame");
        command.append(" -ab 64k");
        command.append(" -ar 44100");
        command.append(" ");
        command.append(output);

        // Every task method logs its full command line at error level under this same tag before
        // running it.
        Log.e("-main-", command.toString());

        // The command is split on single spaces, so an origin or output path containing a space
        // would become several arguments. The same holds in every method below.
        String[] cmd = command.toString().split(" ");
        try {
            // The return value only reports whether the command was accepted. Start, progress,
            // success, failure and finish events arrive on the listener.
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 视频垂直翻转
     */
    public boolean flipVertical(String origin, String output, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        // vflip mirrors each frame top to bottom. No codec options are passed, so encoding choices
        // follow from the output file name.
        StringBuilder command = new StringBuilder();
        command.append("-y");
        command.append(" -i");
        command.append(" ");
        command.append(origin);
        command.append(" -vf vflip -y");
        command.append(" ");
        command.append(output);

        Log.e("-main-", command.toString());

        String[] cmd = command.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 混合音频到视频
     */
    public boolean mixAudio(String video, String audio, String output, float origin, float voice, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        //视频是否包含音频
        boolean noAudioTrack = Utils.hasAudioTrack(video);
        // The result of Utils.hasAudioTrack picks the branch. When it is false, the first branch
        // runs; when it is true, the second branch mixes both tracks.
        StringBuilder command = new StringBuilder();
        if (!noAudioTrack) {
            // In this branch -ss 0 and -t sit before the second -i, so they apply to the added
            // audio. They cut it to the video's duration as formatted by Utils.stringForTime, and
            // both streams are then copied without re-encoding.
            command.append("-y");
            command.append(" -i ");
            command.append(video);
            command.append(" -ss 0");
            command.append(" -t ");
            command.append(Utils.stringForTime(Utils.getMediaDuration(video)));
            command.append(" -i ");
            command.append(audio);
            command.append(" -acodec copy");
            command.append(" -vcodec copy");
            command.append(" ");
            command.append(output);
        } else {//视频已包含音频
            command.append("-y");
            command.append(" -i ");
            command.append(video);
            command.append(" -i ");
            command.append(audio);
            command.append(" -filter_complex ");

            // Both audio streams are converted to planar float, 44100 Hz stereo so amix gets
            // matching inputs, and each is scaled by its own volume. For example, origin 1.0 and
            // voice 0.5 give volume=1.0 on the video's audio and volume=0.5 on the added audio.
            // The graph has no spaces, so the split keeps it as one argument.
            command.append("[0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=");
            command.append(origin);
            command.append("[a0];");
            command.append("[1:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=");
            command.append(voice);
            command.append("[a1];");
            // duration=first ends the mix with the video's own audio. The mixed track is mapped
            // beside the first video stream, which is copied, and -ac 2 keeps the mix stereo.
            command.append("[a0][a1]amix=inputs=2:duration=first[aout]");
            command.append(" -map [aout]");
            command.append(" -ac 2");
            command.append(" -c:v copy");
            command.append(" -map 0:v:0");
            command.append(" ");
            command.append(output);
        }
        Log.e("-main-", command.toString());
        String[] cmd = command.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * 添加水印到右上角
     * <p>
     * overlay=W-w-50:100
     */
    public boolean addWatermark(String origin, String watermark, String output, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        StringBuilder command = new StringBuilder();
        command.append("-y");
        command.append(" -i ");
        command.append(origin);
        command.append(" -i ");
        command.append(watermark);
        // overlay=W-w-50:100 puts the watermark's right edge 50 pixels from the frame's right edge
        // and its top 100 pixels down. W and w are the main and overlay widths.
        command.append(" -filter_complex overlay=W-w-50:100 ");
        // Overlaying needs a re-encode: baseline H.264 with the ultrafast preset at 3000 kbit/s, a
        // keyframe every 25 frames, written as MP4.
        command.append("-vcodec libx264");
        command.append(" -profile:v baseline");
        command.append(" -preset ultrafast");
        command.append(" -b:v 3000k");
        command.append(" -g 25");
        command.append(" -f mp4");
        command.append(" ");
        command.append(output);
        Log.e("-main-", command.toString());

        String[] cmd = command.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 为视频添加静音音轨
     */
    public boolean addSilentAudio(String withoutAudioUrl, String withAudioUrl, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        StringBuilder str = new StringBuilder();
        str.append("-y");
        // anullsrc is a lavfi source of endless silent stereo 44100 Hz audio. -shortest stops the
        // output at the end of the video, which is stream-copied while the silence is encoded as
        // AAC. withoutAudioUrl is the input and withAudioUrl the output.
        str.append(" -f lavfi");
        str.append(" -i anullsrc=channel_layout=stereo:sample_rate=44100");
        str.append(" -i ");
        str.append(withoutAudioUrl);
        str.append(" -shortest");
        str.append(" -c:v copy");
        str.append(" -c:a aac ");
        str.append(withAudioUrl);
        Log.e("-main-", str.toString());

        String[] cmd = str.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 为视频增加封面
     */
    public boolean addCoverImage(String origin, String cover, String output, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        StringBuilder command = new StringBuilder();
        command.append("-i");
        command.append(" ");
        command.append(origin);
        command.append(" -i ");
        command.append(cover);
        // -map 1 -map 0 puts the cover image first in the output, so -disposition:0 attached_pic
        // marks that stream as the embedded cover. -c copy keeps every stream unencoded.
        command.append(" -map 1 -map 0 -c copy -disposition:0 attached_pic");
        command.append(" ");
        command.append(output);
        Log.e("-main-", command.toString());

        String[] cmd = command.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 添加水印到左上角的
     * <p>
     * overlay=0:0
     */
    public boolean addWatermarkTopLeft(String origin, String watermark, String output, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        StringBuilder command = new StringBuilder();
        command.append("-y");
        command.append(" -i ");
        command.append(origin);
        command.append(" -i ");
        command.append(watermark);
        // overlay=0:0 pins the watermark's top-left corner to the frame's. The encoding options
        // match addWatermark.
        command.append(" -filter_complex overlay=0:0 ");
        command.append("-vcodec libx264");
        command.append(" -profile:v baseline");
        command.append(" -preset ultrafast");
        command.append(" -b:v 3000k");
        command.append(" -g 25");
        command.append(" -f mp4");
        command.append(" ");
        command.append(output);
        Log.e("-main-", command.toString());

        String[] cmd = command.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean killRunningProcess() {
        // Stops the running command only when the library reports one, and returns false in every
        // case.
        if (ffmpeg.isFFmpegCommandRunning()) {
            ffmpeg.killRunningProcesses();
        }
        return false;
    }

    /**
     * 改变视频播放速度
     */
    public boolean changeSpeed(String origin, String output, float scale, boolean inputAudio, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        StringBuilder command = new StringBuilder();
        command.append("-y");
        command.append(" -i ");
        command.append(origin);

        String v = "";
        // atempo is limited to factors from 0.5 to 2.0 per filter, so speeds outside that range
        // are split into two chained filters whose product is the requested factor. For example,
        // scale 0.25 gives atempo=0.5,atempo=0.5 and scale 4 gives atempo=2.0,atempo=2.0.
        if (scale < 0.5f) {//不能低于0.5
            v = "atempo=0.5,atempo=" + scale / 0.5f;
        } else if (scale > 2.0f) {//不能高于2.0
            v = "atempo=2.0," + "atempo=" + scale / 2.0f;
        } else {
            v = "atempo=" + scale;
        }
        // Audio is sped up only when the source has an audio track and inputAudio is set.
        // Otherwise -an leaves audio out of the output.
        if (Utils.hasAudioTrack(origin) && inputAudio) {//有音频且包含音频时使用
            command.append(" -filter_complex");
            // setpts multiplies timestamps by 1/scale, so scale 2 writes setpts=0.5*PTS and halves
            // the duration, while scale 0.5 writes 2.0*PTS.
            command.append(" [0:v]setpts=");
            command.append(1.0f / scale);
            command.append("*PTS[v];");
            command.append("[0:a]");
            command.append(v);
            command.append("[a]");
            command.append(" -map [v] -map [a]");

        } else {
            command.append(" -filter_complex");
            command.append(" [0:v]setpts=");
            command.append(1.0f / scale);
            command.append("*PTS");
            command.append(" -an");
        }
        command.append(" -preset superfast");
        command.append(" ");
        command.append(output);
        Log.e("-main-", command.toString());

        String[] cmd = command.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 缩放视频
     */
    public boolean scaleVideo(String origin, String output, int width, int bitRates, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        StringBuilder command = new StringBuilder();
        command.append("-y");
        command.append(" -i ");
        command.append(origin);
        // scale=width:-1 sets the width and lets ffmpeg pick a height that keeps the aspect ratio.
        // With width 720 and bitRates 2000 the options read -vf scale=720:-1 -b:v 2000k -bufsize
        // 2000k -maxrate 2200k.
        command.append(" -vf scale=" + width + ":" + "-1");
        command.append(" -b:v " + bitRates + "k ");
        command.append("-bufsize " + bitRates + "k ");
        command.append("-maxrate " + (bitRates + 200) + "k ");
        command.append(output);
        Log.e("-main-", command.toString());

        String[] cmd = command.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 裁剪视频
     */
    public boolean trimVideo(String origin, String output, long startSec, long duration, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        Log.e("-main-", "startSec==>" + startSec + ",duration" + duration);
        StringBuilder str = new StringBuilder();
        str.append("-y");
        // -ss and -t come before -i, so they are input options: ffmpeg seeks the source to
        // startSec and reads duration seconds. With -vcodec copy and -acodec copy nothing is
        // re-encoded.
        str.append(" -ss ");
        str.append(startSec);
        str.append(" -t ");
        str.append(duration);
        str.append(" -accurate_seek");
        str.append(" -i ");
        str.append(origin);
        str.append(" -vcodec copy");
        str.append(" -acodec copy");
        str.append(" ");
        str.append(output);

        Log.e("-main-", str.toString());
        String[] cmd = str.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 混合配音文件
     */
    public boolean mixDubbingAudio(final String origin, String output, float videoVolume, List<DubbingAudioModel> dubAudios, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        // An out-of-range video volume falls back to 1, so 2.5 or -1 become 1, while 0 mutes and 2
        // doubles.
        if (videoVolume < 0 || videoVolume > 2f) {
            videoVolume = 1;
        }
        StringBuilder command = new StringBuilder();
        command.append("-y");
        command.append(" -i ");
        command.append(origin);
        // Sorts the caller's list in place with DubbingAudioModel's own ordering before the inputs
        // are numbered.
        Collections.sort(dubAudios);
        // i is the ffmpeg input index of the next dubbing file, since the video is input 0.
        int i = 1;
        Iterator<DubbingAudioModel> iterator = dubAudios.iterator();

        StringBuilder filterComplexName = new StringBuilder(" -filter_complex [0:a]volume=");
        filterComplexName.append(videoVolume);
        filterComplexName.append("[a0];");

        StringBuilder amixName = new StringBuilder("[a0]");

        while (iterator.hasNext()) {
            DubbingAudioModel audioModal = iterator.next();
            String url = audioModal.getPath();//音频路径
            File file = new File(url);
            // A missing file is skipped before i advances, so input indexes and filter labels stay
            // in step with the -i arguments actually added.
            if (!file.exists()) continue;
            command.append(" -i ");
            command.append(url);

            long position = audioModal.getStartPosition();
            // adelay takes milliseconds. A start of 0 becomes 1 ms, and the value is written
            // twice, once for each of two channels.
            if (position == 0) position = 1;//ms
            String delayKey = "delay" + i;
            // For example, files at 0 and 3000 ms with volumes 1.0 and 0.5 add
            // [1:a]adelay=1|1,volume=1.0[delay1];[2:a]adelay=3000|3000,volume=0.5[delay2]; to the
            // graph. Locale.US keeps the decimal point a dot, and %.1f rounds the volume to one
            // decimal.
            String str = String.format(Locale.US, "[%1$d:a]adelay=%2$d|%3$d,volume=%4$.1f[%5$s];",
                    i, position, position, audioModal.getVolume(), delayKey);
            filterComplexName.append(str);

            amixName.append("[");
            amixName.append(delayKey);
            amixName.append("]");
            i++;
        }
        // After the loop, i equals the number of added files plus one, which also counts the
        // video's own audio. The example gives
        // [a0][delay1][delay2]amix=inputs=3:duration=first[aout], and the mix lasts as long as the
        // video's audio.
        StringBuilder amixStr = amixName.append("amix=inputs=").append(i).append(":duration=first[aout]");
        command.append(filterComplexName.toString());
        command.append(amixStr.toString());
        command.append(" -map [aout]");
        command.append(" -ac 2");
        command.append(" -c:v copy");
        command.append(" -map 0:v:0");
        command.append(" ");
        command.append(output);
        Log.e("-main-", command.toString());
        String[] cmd = command.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 抽帧
     */
    public boolean extractFrame(String origin, long positionSec, int outW, int outH, String output, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        StringBuilder str = new StringBuilder();
        str.append("-y");
        // -ss before -i seeks the input to positionSec. -vframes 1 then writes a single frame
        // through the image2 muxer at the size given after -s.
        str.append(" -ss ");
        str.append(positionSec);
        str.append(" -i ");
        str.append(origin);
        str.append(" -vframes ");
        str.append(1);
        str.append(" -f image2");
        str.append(" -s ");
        str.append(outW);
        str.append("*");
        str.append(outH);
        str.append(" ");
        str.append(output);

        String[] cmd = str.toString().split(" ");
        Log.e("-main-", str.toString());
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 拼接视频
     */
    public boolean concatClips(List<ClipVideoModel> clips, String output, FFmpegExecuteResponseHandler listener) {
        List<String> videos = new ArrayList<>();
        // Clip order is kept, and only each clip's path is passed on.
        for (ClipVideoModel model : clips) {
            videos.add(model.getPath());
        }
        return concatVideos(videos, output, listener);
    }

    public boolean concatVideos(List<String> videos, String output, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        String fileName = "ffmpeg_concat.txt";
        String path = FileUtils.TEMP_DIR;
        // The concat demuxer reads a list file with one line per input, such as file '/dir/a.mp4'.
        List<String> data = new ArrayList<>();
        for (String video : videos) {
            data.add("file '" + video + "'");
        }

        FileUtils.writeTxtToFile(data, path, fileName);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("-y");
        stringBuilder.append(" -f concat");
        // -safe 0 lets the list hold absolute paths. -c copy joins without re-encoding, so the
        // inputs need matching codecs and parameters.
        stringBuilder.append(" -safe 0");
        stringBuilder.append(" -i ");
        // path and fileName are joined with nothing between them, so TEMP_DIR has to end with a
        // separator.
        stringBuilder.append(path + fileName);
        stringBuilder.append(" -c copy ");
        stringBuilder.append(output);
        Log.e("-main-", stringBuilder.toString());

        String[] cmd = stringBuilder.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * concat的方式连接
     */
    public boolean concatTwoVideos(List<String> videos, String output, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        String fileName = "ffmpeg_concat.txt";
        String path = FileUtils.TEMP_DIR;
        FileUtils.writeTxtToFile(videos, path, fileName);
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("-i ");
        // The concat: protocol joins files byte by byte. Only the first two entries are read here,
        // so the list needs at least two. -absf aac_adtstoasc converts ADTS AAC headers for an MP4
        // output.
        stringBuilder.append("concat:" + videos.get(0) + "|" + videos.get(1));
        stringBuilder.append(" -acodec copy");
        stringBuilder.append(" -vcodec copy");
        stringBuilder.append(" -absf aac_adtstoasc");
        stringBuilder.append(" ");
        stringBuilder.append(output);
        Log.e("-main-", stringBuilder.toString());

        String[] cmd = stringBuilder.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * concat的方式连接
     */
    public boolean concatTsFiles(List<String> videos, String output, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("-y");
        stringBuilder.append(" -i concat:");
        // Joins paths with a pipe between them and none after the last, so [a.ts, b.ts, c.ts]
        // gives concat:a.ts|b.ts|c.ts. An empty list leaves just concat:.
        for (int i = 0; i < videos.size(); i++) {
            if (videos.size() - 1 == i) {
                stringBuilder.append(videos.get(i));
            } else {
                stringBuilder.append(videos.get(i));
                stringBuilder.append("|");
            }
        }
        stringBuilder.append(" -acodec copy");
        stringBuilder.append(" -vcodec copy");
        stringBuilder.append(" -absf aac_adtstoasc");
        stringBuilder.append(" ");
        stringBuilder.append(output);
        Log.e("-main-", stringBuilder.toString());

        Log.i("JINGDU", "JINDUE55555\uff1a\uff1a" + stringBuilder.toString());

        String[] cmd = stringBuilder.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 视频水平翻转
     */
    public boolean flipHorizontal(String origin, String output, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        StringBuilder command = new StringBuilder();
        command.append("-y");
        command.append(" -i");
        command.append(" ");
        command.append(origin);
        // hflip mirrors each frame left to right. As in flipVertical, no codec options are passed.
        command.append(" -vf hflip -y");
        command.append(" ");
        command.append(output);

        Log.e("-main-", command.toString());
        String[] cmd = command.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 一张图片生成视频
     */
    public boolean imageToVideo(String origin, String output, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        StringBuilder command = new StringBuilder();
        // The image2 demuxer reads the still image from origin, and libx264 encodes it as video.
        command.append("-f image2 -i");
        command.append(" ");
        command.append(origin);
        command.append(" -vcodec libx264");
        command.append(" ");
        command.append(output);
        Log.e("-main-", command.toString());

        String[] cmd = command.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 循环拼接音频，直到不短于目标时长
     */
    public boolean loopAudio(String origin, String output, long currentDuratiopn, long targetDuration, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        // A zero duration would break the division below, and a source already as long as the
        // target needs no loop. All three cases return false without running anything.
        if (currentDuratiopn == 0 || targetDuration == 0 || currentDuratiopn >= targetDuration) {
            return false;
        }
        // Integer division plus one always reaches at least the target. For example, current 30000
        // and target 70000 give 2 + 1 = 3 copies, 90000 in total; both durations only need the
        // same unit.
        int cycleNumber = (int) (targetDuration / currentDuratiopn) + 1;
        StringBuilder str = new StringBuilder();
        str.append("-y");
        str.append(" -i concat:");
        // The same file is repeated cycleNumber times in a concat: list with a pipe between
        // entries, and the audio is stream-copied.
        for (int i = 0; i < cycleNumber; i++) {
            str.append(origin);
            if (i != cycleNumber - 1) {
                str.append("|");
            }
        }
        str.append(" -acodec copy");
        str.append(" ");
        str.append(output);
        Log.e("-main-", str.toString());

        String[] cmd = str.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean toAnnexB(String origin, String output, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        StringBuilder str = new StringBuilder();
        str.append("-i ");
        str.append(origin);
        str.append(" -vcodec copy");
        str.append(" -acodec copy");
        // h264_mp4toannexb rewrites H.264 from the length-prefixed form used in MP4 to Annex B
        // start codes, the form that byte-level joining with the concat: protocol needs. Both
        // streams are copied.
        str.append(" -vbsf h264_mp4toannexb ");
        str.append(output);
        Log.e("-main-", str.toString());

        String[] cmd = str.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 视频反向
     * ffmpeg -i input.mov -filter_complex "[0:v]reverse[v];[0:a]areverse[a]" -map "[v]" -map "[a]" output.mov
     */
    public boolean reverseVideo(String origin, String output, boolean reverseAudio, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        StringBuilder str = new StringBuilder();
        str.append("-y");
        str.append(" -i ");
        str.append(origin);
        str.append(" -filter_complex ");
        // The audio probe decides both the graph and the mapping. Audio is reversed when present
        // and requested, kept unreversed via 0:a when present but not requested, and left out when
        // absent. The reverse filters hold the whole clip in memory.
        boolean hasAudio = Utils.hasAudioTrack(origin);
        String options;
        if (hasAudio && reverseAudio) {
            options = "[0:v]reverse[v];[0:a]areverse[a]";
        } else {
            options = "[0:v]reverse[v]";
        }
        str.append(options);
        if (hasAudio && reverseAudio) {
            str.append(" -map [v] -map [a]");
        } else if (hasAudio) {
            str.append(" -map [v] -map 0:a");
        } else {
            str.append(" -map [v]");
        }
        str.append(" -preset ");
        str.append("superfast ");
        str.append(output);

        Log.e("-main-", str.toString());

        String[] cmd = str.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 视频旋转
     * -vf transpose=1
     */
    public boolean rotateVideo(String origin, String output, float angle, FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        StringBuilder str = new StringBuilder();
        str.append("-i ");
        str.append(origin);
        str.append(" -vf ");
        // transpose=1 turns 90 degrees clockwise and transpose=2 turns 90 degrees
        // counterclockwise, so each multiple of 90 repeats one of them. Only these six exact float
        // values add a filter.
        if (angle == 90) {
            str.append("transpose=1");
        } else if (angle == 180) {
            str.append("transpose=1,transpose=1");
        } else if (angle == 270) {
            str.append("transpose=1,transpose=1,transpose=1");
        } else if (angle == -90) {
            str.append("transpose=2");
        } else if (angle == -180) {
            str.append("transpose=2,transpose=2");
        } else if (angle == -270) {
            str.append("transpose=2,transpose=2,transpose=2");
        }
        str.append(" ");
        str.append(output);

        Log.e("-main-", str.toString());

        String[] cmd = str.toString().split(" ");
        try {
            ffmpeg.execute(cmd, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 生成gif：先生成调色板 palette.png，结束后再用调色板生成gif
     * <p>
     * fps=10 帧率为每秒10个画面。
     * scale=320:-1 将帧设置为320像素宽，-1 保持视频宽高比。
     * flags=lanczos 缩放算法
     * paletteuse 将生成的调色板图片应用进去。
     */
    public boolean makeGif(final String origin, final String output, final long startSec, final long durationSec, final FFmpegExecuteResponseHandler listener) {
        if (!isAvailable()) {
            return false;
        }
        // The palette goes to a fixed path under FileUtils.APP_DIR and is read back as the second
        // input of the second pass.
        final String paleteePath = FileUtils.APP_DIR + "/palette.png";

        StringBuilder str_step1 = new StringBuilder();
        // The first pass cuts durationSec seconds from startSec, samples at 10 fps, scales to 320
        // pixels wide and runs palettegen to build the palette. -v warning trims ffmpeg's log
        // output.
        str_step1.append("-v warning");
        str_step1.append(" -ss ");
        str_step1.append(startSec);
        str_step1.append(" -t ");
        str_step1.append(durationSec);
        str_step1.append(" -i ");
        str_step1.append(origin);
        str_step1.append(" -r 10" + " -vf fps=10,scale=320:-1:flags=lanczos,palettegen");
        str_step1.append(" -y");
        str_step1.append(" ");
        str_step1.append(paleteePath);

        Log.e("-main-", str_step1.toString());

        String[] cmd1 = str_step1.toString().split(" ");
        try {
            // The first pass reports to this empty handler, so the caller's listener sees only the
            // second pass. The method returns true as soon as the first pass is accepted.
            ffmpeg.execute(cmd1, new FFmpegExecuteResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String s) {
                }

                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onFailure(String s) {
                }

                // The second pass is started from onFinish, after the first command has ended. It
                // reads the same cut from origin again, with the palette added as the second
                // input.
                @Override
                public void onFinish() {
                    //使用前面主色信息，生成gif
                    String str2 = "-v warning" + " -ss " + startSec + " -t " + durationSec + " -i " + origin + " -i " + paleteePath;
                    // [x] labels the scaled frames and [1:v] is the palette image, which
                    // paletteuse applies to each frame. The graph has no spaces, so the split
                    // keeps it as one argument.
                    String s2 = " -r 10" + " -lavfi fps=10,scale=320:-1:flags=lanczos[x];[x][1:v]paletteuse -y " + output;
                    String cmd2 = str2 + s2;

                    String[] cmdFullName = cmd2.split(" ");
                    try {
                        // makeGif has already returned true by now, so a refused second command is
                        // reported through listener.onFailure with the exception message.
                        ffmpeg.execute(cmdFullName, listener);
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                        listener.onFailure(e.getMessage());
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
