/*
 * A mutable pair of Long values with Java-style getters and setters, and no range check on either
 * value.
 */
package com.galsavan.superrecord.bean

/**
 * Holds an offset and a size.
 */
class OffsetAndSize(offset: Long, size: Long) {
    private var offset: Long = offset
    private var size: Long = size

    fun getOffset(): Long = offset

    fun getSize(): Long = size

    fun setOffset(offset: Long) {
        this.offset = offset
    }

    fun setSize(size: Long) {
        this.size = size
    }
}
