/*
 * Declares native functions that probe a media file, build waveform floats or cover bytes from
 * parallel per-clip arrays, and run a command string.
 */
package com.galsavan.superrecord.utils

object AlFFUtils {

    external fun trackInfo(file: String): Int

    external fun parseWaveform(seqIn:Long, duInUS:Long, files: Array<String>,seqIns:LongArray,trimIns:LongArray,dus:LongArray,width:Int):FloatArray?

    external fun parseVideoCover(seqIn:Long, duInUS:Long, files: Array<String>,seqIns:LongArray,trimIns:LongArray,dus:LongArray,width:Int):ByteArray?

    external fun exec(cmd:String):Int
}
