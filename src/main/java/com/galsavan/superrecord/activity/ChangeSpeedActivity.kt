/*
 * Lets the user preview a video at a chosen playback speed and, when a speed other than 1.0 is
 * picked, renders a new MP4 at that speed and hands its path back to the calling screen. init
 * wires the views first and then starts the player on the path from the "path" intent extra, so
 * the player must be bound before initPlay runs. Selecting a radio button writes the shared speed
 * field, which the player applies at once and again whenever playback starts. The save button and
 * the back confirmation both build a timestamped output path in FileUtils.TEMP_DIR and run
 * VideoProcessor.changeSpeed. On success, compositionFinish returns the new path and closes the
 * screen.
 */
package com.galsavan.superrecord.activity

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.galsavan.dkplayer.AndroidMediaPlayerFactory
import com.galsavan.dkplayer.VideoView
import com.galsavan.dkplayer.contriller.BaseVideoController
import com.galsavan.dkplayer.contriller.StandardVideoController
import com.galsavan.dkplayer.contriller.component.ClipVodControlView
import com.galsavan.dkplayer.exo.ExoMediaPlayer
import com.galsavan.superrecord.R
import com.galsavan.superrecord.base.BaseVideoActivity
import com.galsavan.superrecord.compose.FfmpegCallback
import com.galsavan.superrecord.compose.VideoProcessor
import com.galsavan.superrecord.dialog.DeleteDialog
import com.galsavan.superrecord.utils.FileUtils
import java.io.File

class ChangeSpeedActivity : BaseVideoActivity(), RadioGroup.OnCheckedChangeListener, View.OnClickListener {


    private var rgSpeed: RadioGroup? = null
    private var mostLostSpeed: RadioButton? = null
    private var mostQuickSpeed: RadioButton? = null
    private var normalSpeed: RadioButton? = null
    private var quickSpeed: RadioButton? = null
    private var mostQuickSpeedB: RadioButton? = null
    private var exoPlayer: VideoView<ExoMediaPlayer>? = null
    private var close: ImageView? = null
    private var saveBut: TextView? = null

    private var path: String? = null
    private var isSaved: Boolean = false
    /**
     * Holds one of the exact literals 1.0, 0.25, 0.5, 1.5 or 2.0, so the exact equality test in
     * onBackPressed reliably tells an untouched speed from a chosen one.
     */
    private var speed: Float = 1.0f

    /**
     * Sets the chosen rate again each time playback enters state 3, not only when a radio button
     * changes, so a resume or restart plays at the selected speed.
     */
    private val onStateChangeListener = object : VideoView.SimpleOnStateChangeListener() {
        override fun onPlayerStateChanged(playerState: Int) {

        }

        override fun onPlayStateChanged(playState: Int) {
            // 3: playing
            if (playState == 3) {
                exoPlayer!!.setSpeed(speed)
            }
        }
    }

    /**
     * For example, progress 42 with the tip "X" gives "X 42%", because %% prints a literal percent
     * sign.
     */
    private fun updateLoadingProgress(progress: Int, progressTip: String) {
        var tip = String.format("%s %d%%", progressTip, progress)
        updateVideoLoadingDialog(tip)
    }

    /**
     * Stores the output path, resets speed to 1.0 and closes the dialog. It then sets result code
     * 2134 with the new file under the "path" extra before finishing.
     */
    private fun compositionFinish(path: String?) {
        this.path = path
        speed = 1.0f
        dismiss()
        val intent = Intent()
        intent.putExtra("path", path)
        setResult(2134, intent)
        finish()
    }

    /**
     * Dereferences exoPlayer with !!, so initView must already have bound it. The path read here
     * may be null if the extra is absent, and it is reused later as the conversion input.
     */
    private fun initPlay() {
        val intent = intent
        if (intent != null) {
            path = intent.getStringExtra("path")
            val controller: BaseVideoController = StandardVideoController(this)
            val clipVodControlView = ClipVodControlView(this)
            clipVodControlView.hideBottomContainer(true)
            controller.addControlComponent(clipVodControlView)
            exoPlayer!!.setVideoController(controller)
            exoPlayer!!.setLooping(false)
            exoPlayer!!.setUrl(path)
            if (exoPlayer!!.mPlayerFactory == AndroidMediaPlayerFactory.create()) {
            } else {
            }

            exoPlayer!!.setScreenScaleType(0)

            exoPlayer!!.addOnStateChangeListener(onStateChangeListener)
            exoPlayer!!.start()
            // Play briefly so the first frame is shown, then pause
            Handler().postDelayed({ exoPlayer!!.pause() }, 500)
        }

    }

    private fun pauseVideo() {
        if (exoPlayer != null) {
            if (exoPlayer!!.isPlaying)
                exoPlayer!!.pause()
        }
    }


    private fun pauseVideoForSeek(position: Long) {
        if (exoPlayer != null){
            if (exoPlayer!!.visibility == View.VISIBLE){
                exoPlayer!!.seekTo(position)
            }
        }
    }
    /**
     * Reached only when speed is not 1.0. The right button converts the video exactly like the
     * save button, while the left button finishes without returning a result.
     */
    private fun showBack() {

        val delDialog = DeleteDialog(this)
        delDialog.setTitleText("温馨提示")
        delDialog.setMessage("是否合成剪辑操作？")
        delDialog.setRightButton("合成", object : View.OnClickListener {
            override fun onClick(v: View?) {
                delDialog.dismiss()
                val tempFile = File(FileUtils.TEMP_DIR)
                if (!tempFile.exists())
                    tempFile.mkdirs()
                // The path is built by plain concatenation, so the file lands inside the directory
                // only if TEMP_DIR ends with a separator. The millisecond timestamp gives separate
                // saves distinct names.
                val filePath = (FileUtils.TEMP_DIR + System.currentTimeMillis()) + ".mp4"
                openChangeSpeedForVideo(path, filePath, speed)
            }
        })
        delDialog.setLeftButton("不合成", object : View.OnClickListener {
            override fun onClick(v: View?) {
                delDialog.dismiss()
                finish()
            }
        })
        delDialog.show()
    }

    /**
     * Progress updates replace the dialog text with a percentage and ignore the callback's own
     * tip. On failure the message stays for one second, then the dialog closes and the activity
     * stays open so the user can try again. On success it waits one second, then passes the
     * callback's output path to compositionFinish.
     */
    private fun openChangeSpeedForVideo(path: String?, filePath: String, speed: Float) {
        showVideoLoadingDialog("视频变速中")
        VideoProcessor.changeSpeed(path, filePath, speed, true, object : FfmpegCallback {
            override fun onFail(failInfo: String) {
                updateVideoLoadingDialog("视频变速失败！")
                Handler().postDelayed({ dismiss() }, 1000)
            }

            override fun onProgressUpdated(progress: Int, tip: String) {
                updateLoadingProgress(progress, "视频变速中")
            }

            override fun onSuccess(path: String) {
                updateVideoLoadingDialog("视频变速成功！")
                Handler().postDelayed({
                    dismiss()
                    compositionFinish(path)
                }, 1000)
            }
        })
    }

    /**
     * Resumes only while the player view is visible and reports whether it did. onCheckedChanged
     * ignores the returned value.
     */
    private fun startVideoForSeek(): Boolean {
        if (exoPlayer != null) {
            if (exoPlayer!!.visibility == View.VISIBLE) {
                exoPlayer!!.resume()
                return true
            } else {
                return false
            }
        }
        return false
    }

    override fun getLayout(): Int = R.layout.activity_change_speed

    private fun initView() {
        exoPlayer = findViewById(R.id.exo_video)
        rgSpeed = findViewById(R.id.rg_speed)
        mostLostSpeed = findViewById(R.id.rb_lost_speed)
        quickSpeed = findViewById(R.id.rb_normal_speed)
        normalSpeed = findViewById(R.id.rb_speed)
        mostQuickSpeed = findViewById(R.id.rb_quick_speed)
        mostQuickSpeedB = findViewById(R.id.rb_most_quick_speed)
        close = findViewById(R.id.close_btn)
        saveBut = findViewById(R.id.save_btn)

        // Hidden at start because the speed begins at 1.0, where there is nothing to save.
        saveBut!!.visibility = View.GONE

        rgSpeed!!.setOnCheckedChangeListener(this)
        close!!.setOnClickListener(this)
        saveBut!!.setOnClickListener(this)

    }

    override fun init() {
        initView()
        initPlay()
    }

    /**
     * Resumes playback and shows the save button before the speed is known. Selecting rb_speed
     * hides it again, and an unmatched id leaves the previous speed in place with the button
     * visible. For example, rb_lost_speed gives 0.25, rb_normal_speed gives 0.5, rb_quick_speed
     * gives 1.5 and rb_most_quick_speed gives 2.0.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        startVideoForSeek()
        saveBut!!.visibility = View.VISIBLE
        when (checkedId) {
            R.id.rb_speed -> {
                speed = 1.0f
                saveBut!!.visibility = View.GONE
            }
            R.id.rb_lost_speed -> speed = 0.25f
            R.id.rb_normal_speed -> speed = 0.5f
            R.id.rb_quick_speed -> speed = 1.5f
            R.id.rb_most_quick_speed -> speed = 2.0f
        }
        if (exoPlayer != null) {
            exoPlayer!!.setSpeed(speed)
        }

    }

    /**
     * At speed 1.0 the activity closes with no result set. Any other speed opens the confirmation
     * dialog instead.
     */
    override fun onBackPressed() {
        if (speed == 1.0f) {
            finish()
        } else {
            showBack()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.close_btn -> onBackPressed()
            // Runs the same output-path and conversion steps as the dialog's right button, without
            // asking first.
            R.id.save_btn -> {
                val tempFile = File(FileUtils.TEMP_DIR)
                if (!tempFile.exists())
                    tempFile.mkdirs()
                val filePath = (FileUtils.TEMP_DIR + System.currentTimeMillis()) + ".mp4"
                openChangeSpeedForVideo(path, filePath, speed)
            }
        }
    }

    /**
     * Releases the player after the base class teardown, so it no longer holds the decoder once
     * the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (exoPlayer != null) {
            exoPlayer!!.release()
        }

    }

    public override fun onResume() {
        super.onResume()
        if (exoPlayer != null) {
            exoPlayer!!.resume()
        }
    }

    /**
     * Pauses here and resumes in onResume, so the video does not keep playing while the screen is
     * hidden.
     */
    override fun onStop() {
        super.onStop()
        if (exoPlayer != null) {
            exoPlayer!!.pause()
        }
    }
}
