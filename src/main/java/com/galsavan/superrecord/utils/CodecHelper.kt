/*
 * Copies a MediaCodec.BufferInfo field by field into a new instance, so later changes to the
 * original leave the copy unchanged.
 */
package com.galsavan.superrecord.utils

import android.media.MediaCodec

class CodecHelper {
    companion object {
        fun copy(info: MediaCodec.BufferInfo): MediaCodec.BufferInfo {
            val newInfo = MediaCodec.BufferInfo();
            newInfo.set(
                info.offset,
                info.size,
                info.presentationTimeUs,
                info.flags
            )
            return newInfo
        }
    }
}
