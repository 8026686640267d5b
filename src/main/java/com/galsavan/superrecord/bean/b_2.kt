package com.galsavan.superrecord.bean

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

/**
 * Start, success and failure run on the main thread; a and b on a worker.
 */
interface b_2 {
    @MainThread
    fun onStart()

    @MainThread
    fun onSuccess()

    @MainThread
    fun onFailure(failureMessage: String)

    /** Reports the progress in percent. */
    @WorkerThread
    fun a(percent: Float)

    @WorkerThread
    fun b()
}
