package com.galsavan.superrecord.bean

/**
 * failureMessage is nullable, so callers must null-check it.
 */
data class Result (
    val success: Boolean,
    val failureMessage: String?
)
