/*
 * Draws a texture with one replaceable Texture2dProgram over a full-rectangle FullFrameRect whose
 * edges can be cropped. drawFrame hands the program the fixed MVP matrix, the rect's vertex and
 * texture-coordinate data, the caller's texture matrix and the texture id. setProgram releases the
 * old program before taking the new one, and release drops the program with or without freeing it.
 */
package com.galsavan.superrecord.recorder;

import com.galsavan.superrecord.other.gles.Drawable2d;
import com.galsavan.superrecord.other.gles.GlUtil;
import com.galsavan.superrecord.other.gles.Texture2dProgram;

/**
 * 一个特定Texture2dProgram的管理
 */

public class TextureRenderer {

    private final FullFrameRect fullFrameRect = new FullFrameRect(Drawable2d.Prefab.FULL_RECTANGLE);

    private Texture2dProgram program;

    public TextureRenderer(Texture2dProgram program) {
        this.program = program;
    }

    public void setProgram(Texture2dProgram program) {
        // The current program is released before being replaced, so it must be non-null here,
        // which is not the case after release().
        this.program.release();
        this.program = program;
    }


    public int getProgramId() {
        return program.getProgramId();
    }

    /**
     * 用当前的program绘制指定纹理。
     */
    public void drawFrame(int textureId, float[] mtx) {
        program.draw(GlUtil.MVP_MATRIX,
                fullFrameRect.getVertexArray(), 0, fullFrameRect.getVertexCount(),
                fullFrameRect.getCoordsPerVertex(), fullFrameRect.getVertexStride(),
                mtx, fullFrameRect.getTexCoordArray(), textureId, fullFrameRect.getTexCoordStride());
    }

    public Texture2dProgram getProgram() {
        return program;
    }

    public void release(boolean doEglCleanup) {
        if (program != null) {
            // When doEglCleanup is false the program is not released, only dereferenced.
            if (doEglCleanup) {
                program.release();
            }
            program = null;
        }
    }

    /**
     * Crop setters change the shared FullFrameRect, so the crop applies to every later drawFrame
     * call.
     */
    public void setCropBottom(float bottomCropped) {
        fullFrameRect.setBottomCropped(bottomCropped);
    }

    public void setCropLeft(float leftCropped) {
        fullFrameRect.setLeftCropped(leftCropped);
    }

    public void setCropRight(float rightCropped) {
        fullFrameRect.setRightCropped(rightCropped);
    }

    public void setCropTop(float topCropped) {
        fullFrameRect.setTopCropped(topCropped);
    }
}
