/*
 * Enumerates doodle modes: LINE plus seven numbered shape variants, SHAPE1 through SHAPE7.
 */
package com.galsavan.superrecord.watermark.core;

public enum  DoodleMode {
    LINE,

    SHAPE1,
    SHAPE2,
    SHAPE3,
    SHAPE4,
    SHAPE5,
    SHAPE6,
    SHAPE7,
}
