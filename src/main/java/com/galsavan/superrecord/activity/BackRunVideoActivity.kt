/*
 * Plays the video passed in the "path" extra, lets the user reverse it with VideoProcessor, and
 * returns the current path to the caller. init builds the views, then the player. Player state
 * changes and ClipVodControlView progress callbacks drive the VideoPreviewImageView thumbnail
 * strip, and the strip in turn asks the activity to pause or seek the player. The preview button
 * writes a reversed copy into FileUtils.TEMP_DIR; on success, loadVideo points both the player and
 * the preview helper at that copy and sets edited. edited decides whether leaving shows a confirm
 * dialog, and both the save button and the dialog's compose button return videoPath with result
 * code 0x856.
 */
package com.galsavan.superrecord.activity

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galsavan.dkplayer.AndroidMediaPlayerFactory
import com.galsavan.dkplayer.VideoView
import com.galsavan.dkplayer.contriller.StandardVideoController
import com.galsavan.dkplayer.contriller.component.ClipVodControlView
import com.galsavan.dkplayer.exo.ExoMediaPlayer
import com.galsavan.superrecord.R
import com.galsavan.superrecord.base.BaseVideoActivity
import com.galsavan.superrecord.bean.DubbingAudioModel
import com.galsavan.superrecord.compose.FfmpegCallback
import com.galsavan.superrecord.compose.VideoProcessor
import com.galsavan.superrecord.dialog.DeleteDialog
import com.galsavan.superrecord.utils.FileUtils
import com.galsavan.superrecord.utils.Utils
import com.galsavan.superrecord.view.VideoPreviewImageHelper
import com.galsavan.superrecord.view.VideoPreviewImageView
import java.io.File

class BackRunVideoActivity : BaseVideoActivity(), View.OnClickListener, ClipVodControlView.VideoProgressUpdateListener {

    private var videoPlayer: VideoView<ExoMediaPlayer>? = null
    /**
     * Starts as the intent extra and is replaced by each successful reversal's output. It is the
     * source of the next reversal and the value handed back on save.
     */
    private var videoPath: String? = null
    private var previewImageView: VideoPreviewImageView? = null

    private var currentTimeView: TextView? = null
    private var totalTimeView: TextView? = null
    private var previewButton: TextView? = null

    private var closeButton: ImageView? = null
    private var saveButton: TextView? = null


    /**
     * Set only in loadVideo, that is after a reversal succeeds. onBackPressed uses it to choose
     * between the exit dialog and a plain finish.
     */
    private var edited: Boolean = false
    private var videoCompleted = false

    /**
     * Forwards play-state codes to the thumbnail strip so it scrolls, starts or pauses along with
     * playback. Codes not matched here are ignored.
     */
    private val stateListener: VideoView.OnStateChangeListener = object : VideoView.SimpleOnStateChangeListener() {

        override fun onPlayStateChanged(playState: Int) {
            when (playState) {
                2 -> {
                    previewImageView!!.scrollThumbnail2StartPos()
                }
                3 -> {
                    previewImageView!!.onVideoStart(videoPlayer?.getCurrentPosition()!!.toInt())
                }
                4 -> {
                    val currentPosition = videoPlayer!!.getCurrentPosition()
                    previewImageView!!.onVideoPause(currentPosition)
                }
                // Besides telling the strip the video completed and pausing it at the current
                // position, this sets the current-time label to the full duration instead of the
                // last progress tick.
                5 -> {
                    videoCompleted = true
                    previewImageView!!.onVideoComplete()
                    val currentPosition = videoPlayer!!.getCurrentPosition()
                    previewImageView!!.onVideoPause(currentPosition)
                    currentTimeView!!.text = Utils.stringForTime(videoPlayer?.getDuration()!!)

                }
            }
        }

        override fun onPlayerStateChanged(playerState: Int) {
        }

    }

    /**
     * For example, tip "视频倒放中" and progress 42 become "视频倒放中 42%" in the loading dialog.
     */
    private fun showProgressText(progress: Int, tip: String) {
        val speedTxt = String.format("%s %d%%", tip, progress)
        updateVideoLoadingDialog(speedTxt)
    }

    /**
     * Releases the old media before setUrl, then starts the new file and points
     * VideoPreviewImageHelper at the same path so the thumbnails match what plays. Setting edited
     * here is what later makes back open the exit dialog.
     */
    private fun loadVideo(path: String) {
        this.videoPath = path
        this.edited = true
        dismiss()
        videoPlayer!!.release()
        videoPlayer!!.setUrl(videoPath)
        videoPlayer!!.start()
        VideoPreviewImageHelper.get().setVideoPath(videoPath)

    }

    /**
     * Does nothing without an intent. Otherwise it attaches a StandardVideoController whose
     * ClipVodControlView hides its bottom container and reports progress back to this activity.
     */
    private fun initPlayer() {
        val intent = intent
        if (intent != null) {
            videoPath = intent.getStringExtra("path")
            val controller = StandardVideoController(this)
            val videoProgressComponent = ClipVodControlView(this)
            videoProgressComponent.hideBottomContainer(true)
            videoProgressComponent.setVideoStateListener(this)
            controller.addControlComponent(videoProgressComponent)
            videoPlayer!!.setVideoController(controller) //设置控制器
            videoPlayer!!.setUrl(videoPath) //设置视频地址
            videoPlayer!!.mPlayerFactory == AndroidMediaPlayerFactory.create()
            videoPlayer!!.setScreenScaleType(0)
            videoPlayer!!.addOnStateChangeListener(stateListener)
            videoPlayer!!.start() //开始播放，不调用则不自动播放

            // A posted task pauses playback 500 ms after start, so the screen opens paused after a
            // brief run.
            Handler().postDelayed({
                videoPlayer!!.pause()


            }, 500)


            // The total-time label below reads its duration from this helper, so the path must be
            // set first.
            VideoPreviewImageHelper.get().setVideoPath(videoPath)
            previewImageView!!.setVideoPreviewListener(object : VideoPreviewImageView.OnVideoPreviewListener {
                override fun needPauseVideo() {
                    pauseVideo()
                }

                // The strip's position is narrowed to Int for seeking and shown as the current
                // time. A seek to 0 also pauses, so dragging back to the start leaves the video
                // stopped there.
                override fun needSeekVideo(position: Long) {
                    seekVideo(position.toInt())
                    currentTimeView!!.text = Utils.stringForTime(position)
                    if (position == 0L) {
                        pauseVideo()
                    }
                }

                // Dubbing callbacks have no use on this screen.
                override fun onSelectedCanceled() {}
                override fun onSelectedDubbing(info: DubbingAudioModel) {}
                override fun onStopDubbing() {}

            })


            currentTimeView!!.text = Utils.stringForTime(0L)
            totalTimeView!!.text = Utils.stringForTime(VideoPreviewImageHelper.get().getDuration())

        }
    }


    /**
     * Pauses only when playing, so repeated calls from the strip have no extra effect.
     */
    private fun pauseVideo() {
        if (videoPlayer != null) {
            if (videoPlayer!!.isPlaying) {
                videoPlayer!!.pause()
            }
        }
    }

    private fun resumeVideo(): Boolean {
        if (videoPlayer != null) {
            if (videoPlayer?.visibility == View.VISIBLE) {
                videoPlayer!!.resume()
                return true
            }
        }
        return false
    }

    /**
     * Seeks only while the player view is VISIBLE; otherwise the request is dropped.
     */
    private fun seekVideo(position: Int) {
        if (videoPlayer != null) {
            if (videoPlayer?.visibility == View.VISIBLE) {
                videoPlayer!!.seekTo(position.toLong())
            }
        }
    }

    /**
     * The right button (合成) sets the 0x856 result with videoPath only when edited is true. The
     * left button (不合成) finishes without setting a result. Both buttons dismiss the dialog first.
     */
    private fun showExitDialog() {
        val menu = DeleteDialog(this)
        menu.setTitleText("提示")
        menu.setMessage("是否合成剪辑操作？")
        menu.setRightButton("合成", object : View.OnClickListener {
            override fun onClick(v: View?) {
                menu.dismiss()
                if (edited) {
                    val intent = Intent()
                    intent.putExtra("path", videoPath)
                    setResult(0x856, intent)
                }
                finish()
            }

        })
        menu.setLeftButton("不合成", object : View.OnClickListener {
            override fun onClick(v: View?) {
                menu.dismiss()
                finish()
            }

        })

        menu.show()


    }

    /**
     * isReverse must be non-null or the !! throws. On failure, the error text stays for 1 s before
     * the dialog is dismissed. On success, the save button is revealed and the new file is loaded
     * 1 s later.
     */
    private fun reverseVideo(mVideoPath: String?, targetPath: String, isReverse: Boolean?) {
        showVideoLoadingDialog("视频倒放中")


        VideoProcessor.reverseVideo(mVideoPath, targetPath, isReverse!!, object : FfmpegCallback {

            override fun onFail(failInfo: String) {
                updateVideoLoadingDialog("视频倒放失败！")

                Handler().postDelayed({ dismiss() }, 1000)

            }

            override fun onProgressUpdated(progress: Int, tip: String) {
                showProgressText(progress, "视频倒放中")
            }

            override fun onSuccess(path: String) {
                updateVideoLoadingDialog("视频倒放成功！")
                Handler().postDelayed({
                    dismiss()
                    saveButton!!.visibility = View.VISIBLE
                    loadVideo(path)
                }, 1000)


            }
        })


    }


    override fun getLayout(): Int {
        return R.layout.activity_back_run
    }

    /**
     * initView must run before initPlayer, which dereferences the found views with !!.
     */
    override fun init() {
        initView()

        initPlayer()

    }

    private fun initView() {
        videoPlayer = findViewById(R.id.exo_video)
        closeButton = findViewById(R.id.close_btn)

        previewImageView = findViewById(R.id.video_preview)


        currentTimeView = findViewById(R.id.current_time)
        totalTimeView = findViewById(R.id.total_time)
        saveButton = findViewById(R.id.save_btn)
        previewButton = findViewById(R.id.preview_btn)

        saveButton!!.visibility = View.GONE

        previewButton!!.setOnClickListener(this)
        closeButton!!.setOnClickListener(this)
        saveButton!!.setOnClickListener(this)

    }

    override fun onBackPressed() {
        if (edited) {
            showExitDialog()
        } else {
            finish()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.close_btn -> {
                onBackPressed()
            }

            // Creates TEMP_DIR if needed and names the output from the current time in
            // milliseconds. The source is the current videoPath, so a second press reverses the
            // already reversed file.
            R.id.preview_btn -> {
                val file = File(FileUtils.TEMP_DIR)

                if (!file.exists()) {
                    file.mkdirs()
                }
                val targetPath = FileUtils.TEMP_DIR + "back-" + System.currentTimeMillis() + ".mp4"

                reverseVideo(videoPath, targetPath, true)
            }

            // Does not check edited, but this button becomes visible only after a successful
            // reversal.
            R.id.save_btn -> {
                val intent = Intent()

                intent.putExtra("path", videoPath)
                setResult(0x856, intent)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (videoPlayer != null) {
            videoPlayer!!.release()
        }
        finish()
    }

    /**
     * Paired with onResume so playback halts while the activity is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (videoPlayer != null) {
            videoPlayer!!.pause()
        }
    }

    override fun onResume() {
        super.onResume()

        if (videoPlayer != null) {
            videoPlayer!!.resume()
        }
    }


    /**
     * Controller progress updates both the time label and the thumbnail strip.
     */
    override fun onVideoProgressUpdate(position: Long, duration: Long, progress: Int) {
        currentTimeView!!.text = Utils.stringForTime(position)
        previewImageView!!.onVideoProgressUpdate(position, duration, progress)
    }

    /**
     * Feeds the strip a start 800 ms before the seek position; for example, 5000 becomes 4200, and
     * positions under 800 give negative values.
     */
    override fun onSeekBarProgressUpdate(position: Long) {
        previewImageView!!.onVideoStart((position - 800).toInt())
    }

}
