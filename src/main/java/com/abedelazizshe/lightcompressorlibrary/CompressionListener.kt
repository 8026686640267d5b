package com.abedelazizshe.lightcompressorlibrary

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

/**
 * Start, success and failure run on the main thread; onProgress and onCancelled on a worker.
 */
interface CompressionListener {
    @MainThread
    fun onStart()

    @MainThread
    fun onSuccess()

    @MainThread
    fun onFailure(failureMessage: String)

    /** Reports the progress in percent. */
    @WorkerThread
    fun onProgress(percent: Float)

    @WorkerThread
    fun onCancelled()
}
