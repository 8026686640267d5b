/*
 * Produces evenly spaced timestamps. Each record() adds 1e9 / sampleRateInHz to a double and
 * exposes that value truncated to a Long, so fractional steps never lose precision.
 */
package com.galsavan.superrecord.utils

class PresentationTimer(
    var sampleRateInHz: Int,
    var presentationTimeUs: Long = 0L,
    var highPrecisionTimeUs: Double = 0.0,
    private var interval: Double = 0.0
) {
    init {
        interval = 1_000_000_000.toDouble() / sampleRateInHz
    }

    fun start() {

    }

    fun record() {
        highPrecisionTimeUs += interval
        presentationTimeUs = highPrecisionTimeUs.toLong()
    }

    fun reset() {
        presentationTimeUs = 0
        highPrecisionTimeUs = 0.0
    }
}
