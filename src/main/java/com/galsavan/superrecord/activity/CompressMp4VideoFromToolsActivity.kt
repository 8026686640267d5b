/*
 * Previews a video passed in by path, reads its bitrate, dimensions and duration, and lets the
 * user choose a target bitrate with a seek bar and a resolution preset before compressing it into
 * a new MP4 in the temp folder. init must run initView before loadVideoInfo, because loadVideoInfo
 * writes into the views that initView looks up. The chosen bitrate is kept in kilobits per second
 * in targetBitrate, and the preset is kept in targetResolution; both are handed to
 * VideoCompressor.start. Compression is launched from a coroutine, and its callbacks drive a
 * loading dialog. On success the activity registers the new record, posts on RxBus and closes
 * itself.
 */
package com.galsavan.superrecord.activity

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
import com.galsavan.dkplayer.AndroidMediaPlayerFactory
import com.galsavan.dkplayer.VideoView
import com.galsavan.dkplayer.contriller.StandardVideoController
import com.galsavan.dkplayer.contriller.component.ClipVodControlView
import com.galsavan.superrecord.R
import com.galsavan.superrecord.base.BaseVideoActivity
import com.galsavan.superrecord.data.RecordRepository
import com.galsavan.superrecord.data.RecordUtils
import com.galsavan.superrecord.dialog.DeleteDialog
import com.galsavan.superrecord.toast.ToastUtils
import com.galsavan.superrecord.toast.style.BlackToastStyle
import com.galsavan.superrecord.utils.Constants
import com.galsavan.superrecord.utils.FileUtils
import com.galsavan.superrecord.utils.RxBus
import com.gyf.barlibrary.ImmersionBar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

class CompressMp4VideoFromToolsActivity : BaseVideoActivity(),
    View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private lateinit var videoView: VideoView<*>
    private lateinit var saveButton: TextView
    private var videoPath: String? = null
    private lateinit var closeButton: ImageView
    private lateinit var bitrateSeekBar: SeekBar
    private lateinit var bitrateText: TextView
    private lateinit var currentTypeText: TextView
    private lateinit var smallTypeText: TextView
    private lateinit var betterTypeText: TextView
    private lateinit var superTypeText: TextView
    /**
     * Filled from the video's width metadata; it is the value the original preset restores to
     * targetResolution.
     */
    private var originalWidth = 0
    private var originalHeight = 0

    /**
     * 视频时长，单位毫秒
     */
    private var duration: Long = 0

    /**
     * 视频大小
     */
    private lateinit var sizeText: TextView

    /**
     * 压缩后的视频大小
     */
    private lateinit var compressedSizeText: TextView
    /**
     * The same listener instance is registered on the player in loadVideoInfo.
     */
    private val mStateListener: VideoView.OnStateChangeListener = PlayStateListener()
    /**
     * Starts at the original width; the preset buttons change it to 480, 720 or 1080, and it is
     * passed as the last argument to VideoCompressor.start.
     */
    private var targetResolution = 0
    /**
     * Kilobits per second, never below 200 once the seek bar has moved; startCompress multiplies
     * it by 1024 before handing it to the compressor.
     */
    private var targetBitrate = 0
    override fun init() {
        initView()
        loadVideoInfo()
    }

    override fun getLayout(): Int {
        return R.layout.activity_compress_video_from_tools
    }

    private fun initView() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true).init()
        videoView = findViewById(R.id.exo_video)
        saveButton = findViewById(R.id.save_video)
        closeButton = findViewById(R.id.close_btn)
        closeButton.setOnClickListener(this)
        saveButton.setOnClickListener(this)
        bitrateSeekBar = findViewById(R.id.birate_seek)
        bitrateText = findViewById(R.id.video_birate)
        currentTypeText = findViewById(R.id.current_type)
        smallTypeText = findViewById(R.id.small_type)
        betterTypeText = findViewById(R.id.better_type)
        superTypeText = findViewById(R.id.super_type)
        sizeText = findViewById(R.id.video_size)
        sizeText = findViewById(R.id.video_size)
        compressedSizeText = findViewById(R.id.compress_video_size)
        currentTypeText.setOnClickListener(this)
        smallTypeText.setOnClickListener(this)
        betterTypeText.setOnClickListener(this)
        superTypeText.setOnClickListener(this)
    }

    /**
     * Does nothing when there is no intent, which leaves the seek bar without a listener. With a
     * bitrate of 4000000, the bar's max and progress become 4000, the label shows 4000000/1024000
     * = 3.91Mbps, and targetBitrate becomes 4000.
     */
    private fun loadVideoInfo() {
        val intent = intent
        if (null != intent) {
            videoPath = intent.getStringExtra("path")
            val controller = StandardVideoController(this)
            val clipVodControlView = ClipVodControlView(this)
            clipVodControlView.hideBottomContainer(true)
            controller.addControlComponent(clipVodControlView)
            videoView.setVideoController(controller)
            videoView.setUrl(videoPath)
            videoView.mPlayerFactory = AndroidMediaPlayerFactory.create()
            videoView.setScreenScaleType(0)
            videoView.addOnStateChangeListener(mStateListener)
            // Playback starts, and the posted pause stops it 500 ms later, leaving the player
            // paused near the start.
            videoView.start()
            val handler = Handler()
            handler.postDelayed({ videoView.pause() }, 500)
            val retriever = MediaMetadataRetriever()
            // The metadata strings are converted below without checks, so the path must point to a
            // readable video that has bitrate, width, height and duration entries.
            retriever.setDataSource(videoPath)
            val bitrate =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
            val width =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val height =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val duration =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            retriever.release()
            this.duration = duration.toLong()
            originalWidth = width.toInt()
            originalHeight = height.toInt()
            targetResolution = originalWidth
            val bit = bitrate.toInt() / 1024000f
            bitrateSeekBar.max = bitrate.toInt() / 1000
            bitrateSeekBar.progress = bitrate.toInt() / 1000
            bitrateText.text = String.format("%.2fMbps", bit)
            targetBitrate = bitrate.toInt() / 1000
            val videoFile = File(videoPath)
            sizeText.text = "大小：" + RecordUtils.formatFileSize(videoFile.length())
            // 粗略估计，不精准
            compressedSizeText.text =
                "预计压缩后：" + RecordUtils.formatFileSize(this.duration * bitrate.toInt() / 8000)
            // The original preset starts selected. The seek bar listener is attached last, so
            // setting progress above does not trigger onProgressChanged.
            currentTypeText.isSelected = true
            bitrateSeekBar.setOnSeekBarChangeListener(this)
        }
    }

    private fun pauseVideo() {
        if (::videoView.isInitialized) {
            if (videoView.isPlaying) {
                videoView.pause()
            }
        }
    }

    private fun seekVideoTo(position: Int) {
        if (::videoView.isInitialized) {
            if (videoView.visibility == View.VISIBLE) {
                videoView.seekTo(position.toLong())
            }
        }
    }

    /**
     * Returns true only when the player view exists and is visible; otherwise nothing is started.
     */
    private fun startVideo(): Boolean {
        if (::videoView.isInitialized) {
            if (videoView.visibility == View.VISIBLE) {
                videoView.start()
                return true
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // The lateinit check guards the lifecycle callbacks against a player that was never
        // assigned.
        if (::videoView.isInitialized) {
            videoView.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (::videoView.isInitialized) {
            videoView.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::videoView.isInitialized) {
            videoView.release()
        }
    }


    /**
     * Finishes directly, so every back action, including the close button, simply ends the
     * activity.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.close_btn -> onBackPressed()
            R.id.save_video -> {
                // With the original resolution selected and the bar at its maximum, nothing would
                // change, so a toast asks the user to adjust the settings and compression is not
                // started.
                if (currentTypeText.isSelected) {
                    val progress = bitrateSeekBar.progress
                    val max = bitrateSeekBar.max
                    if (progress == max) {
                        ToastUtils.setStyle(BlackToastStyle())
                        ToastUtils.show("请您调整压缩参数")
                        return
                    }
                }
                val tempFile = File(FileUtils.TEMP_DIR)
                if (!tempFile.exists()) {
                    tempFile.mkdirs()
                }
                // The output name is TEMP_DIR followed directly by the current time in
                // milliseconds.
                val destPath = FileUtils.TEMP_DIR + System.currentTimeMillis() + ".mp4"
                val outputFile = File(destPath)
                // Making the parent also covers a TEMP_DIR without a trailing separator; in that
                // case the file is created beside that folder, not inside it.
                val parentFile = outputFile.parentFile
                if (!parentFile.exists()) {
                    parentFile.mkdirs()
                }
                startCompress(videoPath, targetResolution, destPath, targetBitrate)
            }
            R.id.current_type -> {
                // Each preset selects only its own label and clears the other three, so exactly
                // one preset is selected at a time.
                targetResolution = originalWidth
                currentTypeText.isSelected = true
                smallTypeText.isSelected = false
                betterTypeText.isSelected = false
                superTypeText.isSelected = false
            }
            R.id.small_type -> {
                targetResolution = 480
                currentTypeText.isSelected = false
                smallTypeText.isSelected = true
                betterTypeText.isSelected = false
                superTypeText.isSelected = false
            }
            R.id.better_type -> {
                targetResolution = 720
                currentTypeText.isSelected = false
                smallTypeText.isSelected = false
                betterTypeText.isSelected = true
                superTypeText.isSelected = false
            }
            R.id.super_type -> {
                targetResolution = 1080
                currentTypeText.isSelected = false
                smallTypeText.isSelected = false
                betterTypeText.isSelected = false
                superTypeText.isSelected = true
            }
        }
    }

    /**
     * Nothing happens when the path is null. compressorQuality is in kbps, so 2000 is passed on as
     * 2048000.
     */
    private fun startCompress(
        mVideoPath: String?,
        size: Int,
        destPath: String,
        compressorQuality: Int
    ) {
        GlobalScope.launch {
            if (mVideoPath != null) {
                VideoCompressor.start(
                    mVideoPath,
                    destPath,
                    object : CompressionListener {
                        override fun onStart() {
                            //Compression start
                            showVideoLoadingDialog("视频压缩中 ")
                        }

                        // The dismissal and success handling are posted 50 ms later, and only if
                        // the callback thread has a Looper; without one, neither runs.
                        override fun onSuccess() {
                            //On Compression success
                            Looper.myLooper()?.let {
                                Handler(it).postDelayed({
                                    dismiss()
                                    onCompressSuccess(destPath)
                                }, 50)
                            }
                        }

                        override fun onFailure(failureMessage: String) {
                            //On Failure
                            Log.wtf("failureMessage", failureMessage)
                            onCompressFailure(failureMessage)
                        }

                        override fun onProgress(percent: Float) {
                            //Update UI with progress value
                            if (percent <= 100) {
                                runOnUiThread(Runnable { updateLoadingProgress(percent.toInt(), "视频压缩中") })
                            }
                        }

                        override fun onCancelled() {
                            Log.wtf("TAG", "compression has been cancelled")
                        }
                    },

                    compressorQuality * 1024L,
                    true,
                    false,
                    size
                )
            }
        }
    }

    /**
     * A tip of "T" with progress 45 produces "T 45%".
     */
    private fun updateLoadingProgress(progress: Int, tip: String) {
        val addedTip = String.format("%s %d%%", tip, progress)
        updateVideoLoadingDialog(addedTip)
    }

    /**
     * The right button repeats the save button's checks, folder creation and compression. The left
     * button closes the screen without compressing.
     */
    private fun showSaveConfirmDialog() {
        val dialog = DeleteDialog(this)
        dialog.setTitleText("温馨提示")
        dialog.setMessage("是否合成剪辑操作？")
        dialog.setRightButton("合成", object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                if (currentTypeText.isSelected) {
                    val progress = bitrateSeekBar.progress
                    val max = bitrateSeekBar.max
                    if (progress == max) {
                        ToastUtils.setStyle(BlackToastStyle())
                        ToastUtils.show("请您调整压缩参数")
                        return
                    }
                }
                val tempFile = File(FileUtils.TEMP_DIR)
                if (!tempFile.exists()) {
                    tempFile.mkdirs()
                }
                val destPath = FileUtils.TEMP_DIR + System.currentTimeMillis() + ".mp4"
                val outputFile = File(destPath)
                val parentFile = outputFile.parentFile
                if (!parentFile.exists()) {
                    parentFile.mkdirs()
                }
                startCompress(videoPath, targetResolution, destPath, targetBitrate)
            }
        })
        dialog.setLeftButton("不合成", object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                finish()
            }
        })
        dialog.show()
    }

    /**
     * Runs inside the runnable posted by onSuccess, so the Handler created here uses that same
     * Looper to finish the activity after 1000 ms.
     */
    private fun onCompressSuccess(path: String) {
        videoPath = path
        RecordRepository.createRecord(path, true, Constants.recordType)
        RxBus.getInstance().post(263)
        ToastUtils.setStyle(BlackToastStyle())
        ToastUtils.show("视频压缩成功")
        Handler().postDelayed({ finish() }, 1000)
    }

    private fun onCompressFailure(failInfo: String) {
        ToastUtils.setStyle(BlackToastStyle())
        ToastUtils.show("视频压缩失败")
        // Hides the loading dialog that onStart opened, so the user can try again.
        dismiss()
    }

    /**
     * Progress is in kbps and is clamped to at least 200. For example, progress 150 sets
     * targetBitrate to 200, and a 10000 ms video is estimated at 10000*200/8 = 250000 bytes, while
     * the label still shows 150/1024 = 0.15Mbps.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val bit = progress.toFloat() / 1024
        if (progress <= 200) {
            targetBitrate = 200
            compressedSizeText.text =
                "预计压缩后：" + RecordUtils.formatFileSize(duration * 200 / 8)
        } else {
            targetBitrate = progress
            compressedSizeText.text =
                "预计压缩后：" + RecordUtils.formatFileSize(duration * progress / 8)
        }
        bitrateText.text = String.format("%.2fMbps", bit)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}

    /**
     * A nested (not inner) class, so it cannot reach the activity. It only shows a toast, and only
     * on the error state.
     */
    class PlayStateListener : VideoView.SimpleOnStateChangeListener() {
        override fun onPlayerStateChanged(playerState: Int) {}
        override fun onPlayStateChanged(playState: Int) {
            // -1: the player reported an error
            if (playState == -1) {
                ToastUtils.setStyle(BlackToastStyle())
                ToastUtils.show("视频出了点小问题，请退出")
            }
        }
    }
}
