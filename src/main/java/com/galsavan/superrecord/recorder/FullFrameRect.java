/*
 * Wraps a Drawable2d built from the given prefab and passes its vertex data through unchanged,
 * while keeping its own texture-coordinate buffer. Each crop setter stores one edge fraction and
 * rebuilds that buffer from the uncropped coordinates. Callers must call getTexCoordArray again
 * after any setter, because a new buffer replaces the old one.
 */
package com.galsavan.superrecord.recorder;

import com.galsavan.superrecord.other.gles.Drawable2d;
import com.galsavan.superrecord.other.gles.GlUtil;

import java.nio.FloatBuffer;

/**
 * The geometry of a full-viewport quad. Cropping moves the texture coordinates in from an edge
 * by a fraction of the texture, so that part of the texture is left out of the drawing.
 */
public class FullFrameRect {
    private final Drawable2d drawable;
    /**
     * The uncropped coordinates. Every rebuild starts from a clone of these, so a second crop of
     * an edge replaces the first instead of adding to it.
     */
    private final float[] baseTexCoords;
    private FloatBuffer texCoordArray;
    private float left;
    private float right;
    private float top;
    private float bottom;

    public FullFrameRect(Drawable2d.Prefab prefab) {
        drawable = new Drawable2d(prefab);
        baseTexCoords = drawable.getTexCoords();
        updateTexCoords();
    }

    public FloatBuffer getVertexArray() {
        return drawable.getVertexArray();
    }

    public FloatBuffer getTexCoordArray() {
        return texCoordArray;
    }

    public int getVertexCount() {
        return drawable.getVertexCount();
    }

    public int getCoordsPerVertex() {
        return drawable.getCoordsPerVertex();
    }

    public int getVertexStride() {
        return drawable.getVertexStride();
    }

    public int getTexCoordStride() {
        return drawable.getTexCoordStride();
    }

    public void setLeftCropped(float fraction) {
        left = fraction;
        updateTexCoords();
    }

    public void setRightCropped(float fraction) {
        right = fraction;
        updateTexCoords();
    }

    public void setTopCropped(float fraction) {
        top = fraction;
        updateTexCoords();
    }

    public void setBottomCropped(float fraction) {
        bottom = fraction;
        updateTexCoords();
    }

    private void updateTexCoords() {
        float[] coords = baseTexCoords.clone();
        for (int i = 0; i < coords.length; i += 2) {
            // A coordinate of exactly 0 becomes the near-edge fraction, and any other value
            // becomes 1 minus the far-edge fraction. For example, with left 0.1 and right 0.2, x
            // values 0 and 1 become 0.1 and 0.8.
            coords[i] = coords[i] == 0f ? left : 1f - right;
            // Y works the same way: bottom is used for 0 and top for the other edge.
            coords[i + 1] = coords[i + 1] == 0f ? bottom : 1f - top;
        }
        texCoordArray = GlUtil.createFloatBuffer(coords);
    }
}
