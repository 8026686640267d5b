package com.galsavan.superrecord.media.encoder;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;

import com.galsavan.superrecord.other.gles.GlUtil;
import com.galsavan.superrecord.other.gles.Texture2dProgram;
import com.galsavan.superrecord.recorder.TextureRenderer;

import java.util.concurrent.CountDownLatch;

/**
 * Copies the frames of a SurfaceTexture to an encoder surface with OpenGL ES 2 and draws a bitmap
 * over each frame. All GL work runs on the helper's own thread.
 */
public class GlHelper {

    /** A bitmap drawn at a position and size in viewport pixels, origin at the bottom left. */
    public static class DecorBitmap {
        final Bitmap bitmap;
        final Size size;
        final Point position;

        public DecorBitmap(Bitmap bitmap, Size size, Point position) {
            this.bitmap = bitmap;
            this.size = size;
            this.position = position;
        }
    }

    private final int width;
    private final int height;
    private final DecorBitmap decor;
    private final HandlerThread thread = new HandlerThread("GlHelper");
    private final Handler handler;
    private final float[] texMatrix = new float[16];
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private TextureRenderer frameRenderer;
    private TextureRenderer decorRenderer;
    private int frameTexture;
    private int decorTexture;
    private SurfaceTexture surfaceTexture;
    private Surface inputSurface;

    public GlHelper(Surface encoderSurface, int width, int height, DecorBitmap decor) {
        this.width = width;
        this.height = height;
        this.decor = decor;
        thread.start();
        handler = new Handler(thread.getLooper());
        runAndWait(() -> setUp(encoderSurface));
    }

    /** The surface the VirtualDisplay draws into. */
    public Surface getInputSurface() {
        return inputSurface;
    }

    public void release() {
        runAndWait(this::tearDown);
        thread.quitSafely();
    }

    private void runAndWait(Runnable runnable) {
        CountDownLatch done = new CountDownLatch(1);
        handler.post(() -> {
            try {
                runnable.run();
            } finally {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void setUp(Surface encoderSurface) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, count, 0);
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], encoderSurface,
                new int[]{EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

        frameRenderer = new TextureRenderer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        decorRenderer = new TextureRenderer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
        frameTexture = frameRenderer.getProgram().createTextureObject();
        decorTexture = decorRenderer.getProgram().createTextureObject();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, decor.bitmap, 0);

        surfaceTexture = new SurfaceTexture(frameTexture);
        surfaceTexture.setDefaultBufferSize(width, height);
        surfaceTexture.setOnFrameAvailableListener(st -> drawFrame(), handler);
        inputSurface = new Surface(surfaceTexture);
    }

    private void drawFrame() {
        if (surfaceTexture == null) {
            return;
        }
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glViewport(0, 0, width, height);
        frameRenderer.drawFrame(frameTexture, texMatrix);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glViewport(decor.position.x, decor.position.y, decor.size.getWidth(), decor.size.getHeight());
        decorRenderer.drawFrame(decorTexture, GlUtil.MVP_MATRIX);
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, surfaceTexture.getTimestamp());
        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }

    private void tearDown() {
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            GLES20.glDeleteTextures(2, new int[]{frameTexture, decorTexture}, 0);
            frameRenderer.release(true);
            decorRenderer.release(true);
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglTerminate(eglDisplay);
            eglDisplay = EGL14.EGL_NO_DISPLAY;
        }
    }
}
