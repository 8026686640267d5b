/*
 * Three constants: LINE and two numbered variants, SHAPE1 and SHAPE2.
 */
package com.galsavan.superrecord.watermark.core;

public enum MosaicMode {
    LINE,
    SHAPE1,
    SHAPE2,
}
