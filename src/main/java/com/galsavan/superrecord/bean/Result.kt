package com.galsavan.superrecord.bean

/**
 * The server's envelope around every API answer: code 200 is success, message says why not, and
 * data holds the payload.
 */
class Result<T> {
    @JvmField
    var code: Int = 0

    @JvmField
    var message: String? = null

    @JvmField
    var data: T? = null

    val isSuccessful: Boolean
        get() = code == 200
}
