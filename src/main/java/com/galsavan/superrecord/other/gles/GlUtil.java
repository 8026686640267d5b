/*
 * Static helpers for OpenGL ES 2 that must run on a thread with a current GL context.
 * createProgram compiles both shaders through loadShader, links them, and throws an exception
 * carrying the GL log when either step fails. checkGlError turns a pending GL error into an
 * exception, and createFloatBuffer wraps vertex data in a buffer that GL can read.
 */
package com.galsavan.superrecord.other.gles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Small OpenGL ES 2 helpers: shader programs, error checks and float buffers. */
public class GlUtil {
    /** Identity matrix, used where vertex positions need no transform. */
    public static final float[] MVP_MATRIX = new float[16];

    static {
        // Filled once when the class loads.
        Matrix.setIdentityM(MVP_MATRIX, 0);
    }

    /**
     * Static helpers only; no instances.
     */
    private GlUtil() {
    }

    /** Compiles and links a program; throws with the GL log when either step fails. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        // A shader that fails to compile throws here, before linking is attempted.
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            // The program is deleted before throwing so no object is left behind.
            GLES20.glDeleteProgram(program);
            throw new IllegalStateException("could not link program: " + log);
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 is GL_FALSE, meaning compilation failed.
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("could not compile shader " + type + ": " + log);
        }
        return shader;
    }

    public static void checkGlError(String op) {
        // glGetError returns and clears one error flag per call, so only the first pending error
        // is reported.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new IllegalStateException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        // Four bytes per float, in a direct buffer with native byte order so GL can read it.
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinds to position 0 so GL reads from the first coordinate.
        buffer.put(coords).position(0);
        return buffer;
    }
}
