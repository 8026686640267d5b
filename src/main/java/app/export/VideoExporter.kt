/*
 * Exports a recorded video with a default watermark into the video directory, named after the
 * title plus "_w.mp4", and reuses that file when it already exists. Both paths end with a
 * media-scanner refresh of the output and a centered custom toast. When a new export runs, the
 * wrapper callback adds those two steps after the processor succeeds and passes failures and
 * progress straight through. It also tells whether a recording's clock time is under thirty
 * seconds.
 */
package app.export

import android.content.Context
import com.galsavan.superrecord.bean.RecordVideoModel
import com.galsavan.superrecord.compose.FfmpegCallback
import com.galsavan.superrecord.compose.VideoProcessor
import com.galsavan.superrecord.data.RecordUtils
import com.galsavan.superrecord.toast.ToastUtils
import com.galsavan.superrecord.utils.FileUtils
import com.galsavan.superrecord.utils.MediaScannerConnectionUtils
import com.quaritor.record.R
import java.io.File

/**
 * 视频导出处理服务
 */
object VideoExporter {
    fun exportVideo(context: Context, recordVideoModel: RecordVideoModel, listener: FfmpegCallback) {
        // The output name depends only on the title, so two models with the same title share one
        // exported file.
        if (File(FileUtils.VIDEO_DIR, recordVideoModel.title + "_w.mp4").exists()) {
            MediaScannerConnectionUtils.refreshNew(context, File(FileUtils.VIDEO_DIR, recordVideoModel.title + "_w.mp4"))
            ToastUtils.setView(R.layout.toast_custom_view)
            ToastUtils.setGravity(17)
            ToastUtils.show("导出成功，请到相册查看视频！")
            // Reports success with an empty path here, unlike the processed case, which forwards
            // the processor's path.
            listener.onSuccess("")
            return
        }
        VideoProcessor.addDefaultWatermark(context,recordVideoModel.filePath,
            File(FileUtils.VIDEO_DIR, recordVideoModel.title + "_w.mp4").absolutePath, ExportCallbackWrapper(listener, context, recordVideoModel))
    }
    class ExportCallbackWrapper(
        private val listener: FfmpegCallback,
        private val context: Context,
        private val model: RecordVideoModel
    ): FfmpegCallback {

        override fun onSuccess(path: String) {
            // The caller is told of success before the scan and toast run.
            listener.onSuccess(path)
            MediaScannerConnectionUtils.refreshNew(context, File(FileUtils.VIDEO_DIR, model.title + "_w.mp4"))
            ToastUtils.setView(R.layout.toast_custom_view)
            ToastUtils.setGravity(17)
            ToastUtils.show("导出成功，请到相册查看视频！")
        }

        override fun onFail(failInfo: String) {
            listener.onFail(failInfo)
        }

        override fun onProgressUpdated(progress: Int, tip: String) {
            listener.onProgressUpdated(progress, tip)
        }

    }
    /**
     * 是否为短时长录制（少于30秒）
     */
    fun isShortRecord(model: RecordVideoModel): Boolean {
        // Divides the parsed time by 1000 before comparing with 30: a parsed value of 29999 gives
        // 29 and counts as short, while 30000 gives 30 and does not.
        return RecordUtils.parseClockTime(model.recordTime) / 1000 < 30
    }
}
