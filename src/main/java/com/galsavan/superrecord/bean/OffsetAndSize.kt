package com.galsavan.superrecord.bean

/**
 * Holds an offset and a size.
 */
class OffsetAndSize(offset: Long, size: Long) {
    private var a: Long = offset
    private var b: Long = size

    fun a(): Long = a

    fun b(): Long = b

    /**
     * The setters overwrite without checks, so negative offsets or sizes are kept.
     */
    fun c(a: Long) {
        this.a = a
    }

    fun d(b: Long) {
        this.b = b
    }
}
