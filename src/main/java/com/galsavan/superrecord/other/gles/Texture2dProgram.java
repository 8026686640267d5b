/*
 * Wraps one linked shader program that draws a texture, chosen by ProgramType: a sampler2D for
 * ordinary textures or samplerExternalOES for external images. The constructor compiles the
 * program through GlUtil and looks up its uniform and attribute locations once.
 * createTextureObject and draw both use the texture target picked there, so textures must come
 * from a program of the same type. draw sets all GL state it needs and unbinds it afterwards.
 * Every call needs a current GL context on the calling thread, and release deletes the program.
 */
package com.galsavan.superrecord.other.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/** A shader program that draws a texture, either a normal 2D one or an external (camera/display) one. */
public class Texture2dProgram {

    public enum ProgramType {
        TEXTURE_2D, TEXTURE_EXT
    }

    /**
     * Positions pass through the MVP matrix and texture coordinates through the texture matrix, so
     * a caller can flip or crop the image without new vertex data.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = uMVPMatrix * aPosition;\n"
                    + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";
    /**
     * Sampling an external image needs this extension directive before any other statement.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";

    /**
     * Chosen once in the constructor and shared by createTextureObject and draw.
     */
    private final int textureTarget;
    /**
     * Not final because release replaces it with -1.
     */
    private int programId;
    private final int uMVPMatrixLoc;
    private final int uTexMatrixLoc;
    private final int aPositionLoc;
    private final int aTextureCoordLoc;

    public Texture2dProgram(ProgramType type) {
        if (type == ProgramType.TEXTURE_EXT) {
            // External textures are used for images that arrive from a SurfaceTexture rather than
            // from uploaded pixels.
            textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
            programId = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_EXT);
        } else {
            textureTarget = GLES20.GL_TEXTURE_2D;
            programId = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D);
        }
        // Locations are looked up once here; GL returns -1 for a name the program does not have.
        uMVPMatrixLoc = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        uTexMatrixLoc = GLES20.glGetUniformLocation(programId, "uTexMatrix");
        aPositionLoc = GLES20.glGetAttribLocation(programId, "aPosition");
        aTextureCoordLoc = GLES20.glGetAttribLocation(programId, "aTextureCoord");
    }

    public int getProgramId() {
        return programId;
    }

    public void release() {
        GLES20.glDeleteProgram(programId);
        // -1 marks the program as deleted.
        programId = -1;
    }

    /** Makes a texture object of this program's target, with linear filtering and edge clamping. */
    public int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(textureTarget, textures[0]);
        // External textures allow no mipmaps and only clamp-to-edge wrapping, so these settings
        // fit both targets.
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Throws if any of the calls above left a GL error.
        GlUtil.checkGlError("createTextureObject");
        return textures[0];
    }

    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,
                     int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer,
                     int textureId, int texStride) {
        GLES20.glUseProgram(programId);
        // Unit 0 matches the sTexture sampler, which is never set and so keeps its default of unit
        // 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glUniformMatrix4fv(uMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(uTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(aPositionLoc);
        // Layout comes from the caller; a rectangle with 2 floats per vertex has a stride of 8
        // bytes.
        GLES20.glVertexAttribPointer(aPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(aTextureCoordLoc);
        // Texture coordinates always have 2 components.
        GLES20.glVertexAttribPointer(aTextureCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
        // Four vertices in a strip form two triangles covering a rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
        // Attributes, texture and program are unbound so later GL drawing starts from neutral
        // state.
        GLES20.glDisableVertexAttribArray(aPositionLoc);
        GLES20.glDisableVertexAttribArray(aTextureCoordLoc);
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
    }
}
