/*
 * Enumerates six editing modes as constants, beginning with NONE.
 */
package com.galsavan.superrecord.watermark.core;

public enum IMGMode {
    NONE,
    DOODLE,
    MOSAIC,
    CLIP,
    PIC,
    TEXT
}
