/*
 * Lets the user preview a video given by path, pick a target width and bitrate, and compress it
 * into a new MP4 whose path is handed back to the caller. initPlayer reads the source bitrate,
 * size and duration with MediaMetadataRetriever, then fills the seek bar, the labels and the
 * shared targetWidth and targetBitrate fields. The resolution options and the seek bar then
 * rewrite those two fields. Saving, from the save button or the exit dialog, builds a timestamped
 * path in FileUtils.TEMP_DIR and runs VideoCompressor in a coroutine. CompressProgressListener
 * then drives the loading dialog through the inner Runnable tasks until FinishCompressTask sets
 * the result and finishes.
 */
package com.galsavan.superrecord.activity

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.abedelazizshe.lightcompressorlibrary.VideoCompressor
import com.abedelazizshe.lightcompressorlibrary.CompressionListener
import com.galsavan.dkplayer.AndroidMediaPlayer
import com.galsavan.dkplayer.AndroidMediaPlayerFactory
import com.galsavan.dkplayer.VideoView
import com.galsavan.dkplayer.contriller.BaseVideoController
import com.galsavan.dkplayer.contriller.StandardVideoController
import com.galsavan.dkplayer.contriller.component.ClipVodControlView
import com.galsavan.superrecord.R
import com.galsavan.superrecord.base.BaseVideoActivity
import com.galsavan.superrecord.data.RecordUtils
import com.galsavan.superrecord.dialog.DeleteDialog
import com.galsavan.superrecord.toast.ToastUtils
import com.galsavan.superrecord.utils.FileUtils

import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CompressMp4VideoActivity : BaseVideoActivity(), View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {

    /**
     * Only reacts to the error play state; it is registered on the player in initPlayer.
     */
    private val stateListener: VideoView.OnStateChangeListener = PlaybackStateListener()
    private var videoView: VideoView<*>? = null
    private var saveVideoText: TextView? = null
    private var videoPath: String? = null
    /**
     * Source duration in milliseconds, or 0 when the metadata has none.
     */
    private var duration: Long = 0
    private var closeButton: ImageView? = null
    private var birateSeekBar: SeekBar? = null
    private var videoBirateText: TextView? = null
    private var currentTypeText: TextView? = null
    private var smallTypeText: TextView? = null
    private var betterTypeText: TextView? = null
    private var superTypeText: TextView? = null
    private var videoSizeText: TextView? = null
    private var compressedSizeText: TextView? = null

    private var sourceWidth = 0
    private var sourceHeight = 0

    /**
     * Width handed to the compressor: the source width for the current option, otherwise 480, 720
     * or 1080.
     */
    private var targetWidth = 0
    /**
     * Target bitrate in the seek bar's units (bits per second divided by 1000), never set below
     * 200 by the seek bar; startCompressorVideo multiplies it by 1024.
     */
    private var targetBitrate = 0

    /**
     * Held only so onDestroy can cancel the launched compression coroutine.
     */
    private var compressJob: Job? = null

    override fun getLayout(): Int {
        return R.layout.activity_compress_video
    }

    /**
     * initView must run first, because initPlayer dereferences every view it looks up with !!.
     */
    override fun init() {
        initView()
        initPlayer()
    }

    private fun initPlayer() {
        val intent = intent
        if (intent != null) {
            videoPath = intent.getStringExtra("path")
            val controller: BaseVideoController = StandardVideoController(this)
            val clip = ClipVodControlView(this)
            clip.hideBottomContainer(true)
            controller.addControlComponent(clip)
            videoView!!.setVideoController(controller)
            videoView!!.setUrl(videoPath)
            (videoView as VideoView<AndroidMediaPlayer>).mPlayerFactory = AndroidMediaPlayerFactory.create()
            videoView!!.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
            videoView!!.addOnStateChangeListener(stateListener)
            videoView!!.start()
            // The player starts and is paused 500 ms later on this thread's looper, so it ends up
            // loaded but not playing.
            Handler().postDelayed(Runnable { videoView!!.pause() }, 500)
            val retr = MediaMetadataRetriever()
            retr.setDataSource(videoPath)
            val bitrate = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
            val width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val dur = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            retr.release()
            // Missing metadata falls back to 0, so a file with no bitrate gets a seek bar max of 0
            // and a size estimate of 0.
            duration = dur?.toLong() ?: 0
            sourceWidth = width?.toInt() ?: 0
            sourceHeight = height?.toInt() ?: 0
            targetWidth = sourceWidth
            // Example: a bitrate of 4000000 gives 4000000 / 1.024E6 = 3.91, shown as "3.91Mbps".
            val birate = (bitrate?.toInt() ?: 0) / 1.024E6f
            // The seek bar works in bits per second divided by 1000, so 4000000 gives a max and
            // starting progress of 4000, leaving the thumb at the source bitrate.
            birateSeekBar!!.max = (bitrate?.toInt() ?: 0) / 1000
            birateSeekBar!!.progress = (bitrate?.toInt() ?: 0) / 1000
            videoBirateText!!.text = String.format("%.2fMbps", birate)
            targetBitrate = (bitrate?.toInt() ?: 0) / 1000
            videoSizeText!!.text = "大小：" + RecordUtils.formatFileSize(File(videoPath).length())
            // Milliseconds times bits per second divided by 8000 gives bytes: 10000 ms at 4000000
            // gives 5000000 bytes.
            compressedSizeText!!.text = "预计压缩后：" + RecordUtils.formatFileSize(
                duration * (bitrate?.toInt() ?: 0) / 8000
            )
            // The current option starts selected, matching targetWidth = sourceWidth above.
            currentTypeText!!.isSelected = true
            // The listener is attached only after progress is set, so setting progress above does
            // not run onProgressChanged.
            birateSeekBar!!.setOnSeekBarChangeListener(this)
        }
    }

    private fun pausePlayer() {
        if (videoView != null) {
            if (videoView!!.isPlaying) {
                videoView!!.pause()
            }
        }
    }

    /**
     * The position is passed straight to seekTo and only applies while the player view is visible.
     */
    private fun seekPlayer(progress: Int) {
        if (videoView != null) {
            if (videoView!!.visibility == View.VISIBLE) {
                videoView!!.seekTo(progress.toLong())
            }
        }
    }

    /**
     * Returns true only if the view was visible and start was called.
     */
    private fun resumePlayer(): Boolean {
        if (videoView != null) {
            if (videoView!!.visibility == View.VISIBLE) {
                videoView!!.start()
                return true
            }
        }
        return false
    }

    private fun initView() {
        videoView = findViewById(R.id.exo_video)
        saveVideoText = findViewById(R.id.save_video)
        closeButton = findViewById(R.id.close_btn)
        closeButton!!.setOnClickListener(this)
        saveVideoText!!.setOnClickListener(this)
        birateSeekBar = findViewById(R.id.birate_seek)
        videoBirateText = findViewById(R.id.video_birate)
        currentTypeText = findViewById(R.id.current_type)
        smallTypeText = findViewById(R.id.small_type)
        betterTypeText = findViewById(R.id.better_type)
        superTypeText = findViewById(R.id.super_type)
        videoSizeText = findViewById(R.id.video_size)
        videoSizeText = findViewById(R.id.video_size)
        compressedSizeText = findViewById(R.id.compress_video_size)
        currentTypeText!!.setOnClickListener(this)
        smallTypeText!!.setOnClickListener(this)
        betterTypeText!!.setOnClickListener(this)
        superTypeText!!.setOnClickListener(this)
    }

    private fun showExitDialog() {
        val dialog = DeleteDialog(this)
        dialog.setTitleText("温馨提示")
        dialog.setMessage("是否合成剪辑操作？")
        // The confirm button repeats the save button's path: it checks the same guard, then starts
        // compression to a new temp file.
        dialog.setRightButton("合成", object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
                // With the current option selected and the seek bar at its max, the output would
                // match the source, so the user is asked to change a setting instead.
                if (currentTypeText!!.isSelected) {
                    if (birateSeekBar!!.progress == birateSeekBar!!.max) {
                        ToastUtils.show("请您调整压缩参数")
                        return
                    }
                }
                val destDir = File(FileUtils.TEMP_DIR)
                if (!destDir.exists()) {
                    destDir.mkdirs()
                }
                val destPath = FileUtils.TEMP_DIR + System.currentTimeMillis() + ".mp4"
                val file = File(destPath)
                val fdir = file.parentFile
                if (!fdir.exists()) fdir.mkdirs()
                startCompressorVideo(videoPath, targetWidth, destPath, targetBitrate)
            }
        })
        // The cancel button leaves without compressing and sets no result.
        dialog.setLeftButton("不合成", object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
                finish()
            }
        })
        dialog.show()
    }

    /**
     * If nothing was changed (current option, bitrate at max) the activity closes straight away;
     * any change first asks through the dialog.
     */
    override fun onBackPressed() {
        if (currentTypeText!!.isSelected) {
            if (birateSeekBar!!.progress == birateSeekBar!!.max) {
                finish()
                return
            }
        }
        showExitDialog()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close_btn -> {
                onBackPressed()
            }
            // Selection flags are kept mutually exclusive, since save and back check only
            // currentTypeText.isSelected.
            R.id.current_type -> {
                // The "current" option sets targetWidth from sourceWidth, the same as the initial
                // value set in initPlayer.
                targetWidth = sourceWidth
                currentTypeText!!.isSelected = true
                smallTypeText!!.isSelected = false
                betterTypeText!!.isSelected = false
                superTypeText!!.isSelected = false
            }
            R.id.small_type -> {
                targetWidth = 480
                currentTypeText!!.isSelected = false
                smallTypeText!!.isSelected = true
                betterTypeText!!.isSelected = false
                superTypeText!!.isSelected = false
            }
            R.id.better_type -> {
                targetWidth = 720
                currentTypeText!!.isSelected = false
                smallTypeText!!.isSelected = false
                betterTypeText!!.isSelected = true
                superTypeText!!.isSelected = false
            }
            R.id.super_type -> {
                targetWidth = 1080
                currentTypeText!!.isSelected = false
                smallTypeText!!.isSelected = false
                betterTypeText!!.isSelected = false
                superTypeText!!.isSelected = true
            }
            R.id.save_video -> {
                if (currentTypeText!!.isSelected) {
                    if (birateSeekBar!!.progress == birateSeekBar!!.max) {
                        ToastUtils.show("请您调整压缩参数")
                        return
                    }
                }
                val destDir = File(FileUtils.TEMP_DIR)
                if (!destDir.exists()) {
                    destDir.mkdirs()
                }
                // The name is the current millisecond time plus ".mp4", so saves made at different
                // milliseconds never reuse a file name.
                val destPath = FileUtils.TEMP_DIR + System.currentTimeMillis() + ".mp4"
                val file = File(destPath)
                val fdir = file.parentFile
                // Creates the parent folder too, in case the path's parent differs from TEMP_DIR
                // as first built.
                if (!fdir.exists()) fdir.mkdirs()
                startCompressorVideo(videoPath, targetWidth, destPath, targetBitrate)
            }
        }
    }

    /**
     * Values at or below 200 set targetBitrate to 200 and base the size estimate on 200, while the
     * rate label still shows the raw progress.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val progress2 = progress / 1024f
        if (progress <= 200) {
            targetBitrate = 200
            compressedSizeText!!.text =
                "预计压缩后：" + RecordUtils.formatFileSize(duration * (200) / 8)
        } else {
            targetBitrate = progress
            compressedSizeText!!.text =
                "预计压缩后：" + RecordUtils.formatFileSize(duration * progress / 8)
        }
        // Example: progress 2048 is shown as 2048 / 1024 = "2.00Mbps".
        videoBirateText!!.text = String.format("%.2fMbps", (progress2))
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}

    /**
     * Shows a toast when playback reaches STATE_ERROR; player state changes are ignored.
     */
    private class PlaybackStateListener : VideoView.SimpleOnStateChangeListener() {

        override fun onPlayStateChanged(playState: Int) {
            if (VideoView.STATE_ERROR == playState) {
                ToastUtils.show("视频出了点小问题，请退出！")
            }
        }

        override fun onPlayerStateChanged(playerState: Int) {}
    }

    override fun onDestroy() {
        super.onDestroy()
        compressJob?.cancel()
        // Both the coroutine and the compressor are cancelled, so no callback should go on to
        // finish this destroyed activity.
        VideoCompressor.cancel()
        if (null != videoView) {
            // Releasing the player here frees it; any running compression is cancelled above.
            videoView!!.release()
        }
    }

    /**
     * Playback pauses with the activity and resumes in onResume, through the player's own pause
     * and resume.
     */
    override fun onPause() {
        super.onPause()
        if (null != videoView) {
            videoView!!.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (null != videoView) {
            videoView!!.resume()
        }
    }

    /**
     * Shows a fixed failure toast and calls the base class dismiss(); the message argument is not
     * shown.
     */
    private fun showCompressFailure(message: String) {
        ToastUtils.show("视频压缩失败")
        dismiss()
    }

    private fun startCompressorVideo(
        path: String?, width: Int, destPath: String, compressorQuality: Int
    ) {
        // The coroutine only starts the compressor; progress and completion come back through
        // CompressProgressListener.
        compressJob = GlobalScope.launch {
            if (path != null) {
                VideoCompressor.start(
                    path,
                    destPath,
                    CompressProgressListener(destPath),
                    compressorQuality * 1024L,
                    true,
                    false,
                    width
                )
            }
        }
    }

    private fun updateLoadingText(progress: Int, message: String) {
        // Example: progress 42 with the compressing message gives the message, a space, then
        // "42%".
        val update = String.format("%s %d%%", message, progress)
        updateVideoLoadingDialog(update)
    }

    /**
     * Returns the compressed path under the extra "path" with result code 2134, then closes the
     * activity.
     */
    private fun returnResult(path: String) {
        videoPath = path
        val intent = Intent()
        intent.putExtra("path", videoPath)
        setResult(2134, intent)
        finish()
    }

    private inner class CompressProgressListener(private val destPath: String) : CompressionListener {
        override fun onStart() {
            showVideoLoadingDialog("视频压缩中 ")
        }

        override fun onSuccess() {
            // Runs FinishCompressTask 50 ms later on the calling thread's looper; if that thread
            // has no looper, nothing is posted and the activity stays open.
            Looper.myLooper()?.let { Handler(it).postDelayed(FinishCompressTask(destPath), 50) }
        }

        override fun onFailure(failureMessage: String) {
            Log.wtf("failureMessage", failureMessage)
            showCompressFailure(failureMessage)
        }

        // Progress callback, percent of the compression done
        override fun onProgress(percent: Float) {
            // Values above 100 are dropped; the rest are posted to the UI thread with
            // runOnUiThread.
            if (percent <= 100) {
                runOnUiThread(UpdateProgressTask(percent))
            }
        }

        // Cancellation callback
        override fun onCancelled() {
            Log.wtf("TAG", "compression has been cancelled")
        }
    }

    private inner class UpdateProgressTask(private val percent: Float) : Runnable {
        override fun run() {
            // The fraction is dropped, so 42.9 is shown as 42.
            updateLoadingText(percent.toInt(), "视频压缩中")
        }
    }

    private inner class FinishCompressTask(private val destPath: String) : Runnable {
        override fun run() {
            // The loading dialog is dismissed before returnResult sets the result and finishes.
            dismiss()
            returnResult(destPath)
        }
    }
}
