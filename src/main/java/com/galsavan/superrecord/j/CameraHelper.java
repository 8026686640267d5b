/*
 * The Builder needs a preview view, and the constructor installs a surface listener on it. start
 * sets a flag and opens the camera at once if the surface exists; otherwise
 * onSurfaceTextureAvailable opens it later. release clears the flag and closes the camera.
 * Destroying the surface closes the camera, and a new surface reopens it while started. Opening
 * sets the preview size, continuous-video focus where supported, the display orientation and a
 * frame callback, then reports success or failure through CameraCallback.
 */
package com.galsavan.superrecord.j;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import java.util.List;

/**
 * Shows a camera preview in a TextureView with the android.hardware.Camera API. The camera is
 * picked by facing (Camera.CameraInfo.CAMERA_FACING_BACK or _FRONT); the preview size closest to
 * the wanted one is used, turned to the screen's rotation and mirrored for the front camera.
 */
@SuppressWarnings("deprecation")
public class CameraHelper {
    /**
     * May be null; every call on it is guarded.
     */
    private final CameraCallback callback;
    /**
     * A facing constant, not a camera index; open resolves it to cameraId.
     */
    private final int facing;
    private final TextureView previewView;
    private final Point previewSize;
    private Camera camera;
    /**
     * -1 until the first open; after a close it keeps the last index.
     */
    private int cameraId = -1;
    /**
     * Decides whether a newly available surface opens the camera.
     */
    private boolean started;

    private final TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (started && camera == null) {
                open(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // On a size change, such as after rotation, the orientation is recomputed and
            // reported.
            if (camera != null) {
                int orientation = displayOrientation();
                camera.setDisplayOrientation(orientation);
                if (callback != null) {
                    callback.onCameraConfigurationChanged(cameraId, orientation);
                }
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Closes before the surface goes; returning true lets the TextureView release the
            // SurfaceTexture.
            closeCamera();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    private CameraHelper(Builder builder) {
        callback = builder.callback;
        facing = builder.cameraId;
        previewView = builder.previewView;
        previewSize = builder.previewSize;
        previewView.setSurfaceTextureListener(textureListener);
    }

    /** Opens the camera now, or as soon as the preview view has its surface. */
    public synchronized void start() {
        started = true;
        if (camera == null && previewView.isAvailable()) {
            open(previewView.getSurfaceTexture());
        }
    }

    /**
     * With started cleared, later surface events no longer reopen the camera.
     */
    public synchronized void release() {
        started = false;
        closeCamera();
    }

    /**
     * Any exception, such as the camera being in use, closes whatever was opened and is reported
     * through onCameraError.
     */
    private void open(SurfaceTexture surface) {
        try {
            cameraId = findCamera(facing);
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = bestSize(parameters.getSupportedPreviewSizes());
            // Null only when no sizes are listed; the camera's default preview size is then kept.
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            int orientation = displayOrientation();
            camera.setDisplayOrientation(orientation);
            camera.setPreviewTexture(surface);
            // Each preview frame's buffer is forwarded as it arrives.
            camera.setPreviewCallback((data, cam) -> {
                if (callback != null) {
                    callback.onPreview(data, cam);
                }
            });
            camera.startPreview();
            if (callback != null) {
                // Front-facing is read from the camera actually opened, which the fallback in
                // findCamera can make differ from the wanted facing.
                callback.onCameraOpened(camera, cameraId, orientation, isFront());
            }
        } catch (Exception e) {
            closeCamera();
            if (callback != null) {
                callback.onCameraError(e);
            }
        }
    }

    /**
     * No-op when nothing is open, so release after a surface destruction is harmless; the frame
     * callback is removed before stopping so no frames arrive after release, and onCameraClosed
     * fires only for a real close.
     */
    private void closeCamera() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        if (callback != null) {
            callback.onCameraClosed();
        }
    }

    private boolean isFront() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** The first camera with this facing, or camera 0 when none has it. */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Compares the shorter side of each size with the shorter side of the wanted one; ties keep
     * the earlier size. Example: wanted 480x480 gives 480, so 640x480 (difference 0) beats
     * 1280x720 (difference 240).
     */
    private Camera.Size bestSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int wanted = Math.min(previewSize.x, previewSize.y);
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(Math.min(size.width, size.height) - wanted)
                    < Math.abs(Math.min(best.width, best.height) - wanted)) {
                best = size;
            }
        }
        return best;
    }

    /**
     * Front cameras mirror, so their angle is negated. Example: a front sensor at 270 with
     * rotation 0 gives (360 - 270) % 360 = 90; a back sensor at 90 with rotation 90 gives (90 - 90
     * + 360) % 360 = 0.
     */
    private int displayOrientation() {
        WindowManager windowManager = (WindowManager) previewView.getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public static class Builder {
        private CameraCallback callback;
        /**
         * Holds a facing despite its name; the default 0 is CAMERA_FACING_BACK.
         */
        private int cameraId;
        private TextureView previewView;
        /**
         * Default wanted preview of 480x480, so bestSize aims at a 480-pixel shorter side.
         */
        private Point previewSize = new Point(480, 480);

        public Builder setCallback(CameraCallback callback) {
            this.callback = callback;
            return this;
        }

        /** A camera facing, Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT. */
        public Builder setCameraId(int cameraId) {
            this.cameraId = cameraId;
            return this;
        }

        public Builder setPreviewView(TextureView previewView) {
            this.previewView = previewView;
            return this;
        }

        public Builder setPreviewSize(Point previewSize) {
            this.previewSize = previewSize;
            return this;
        }

        public CameraHelper build() {
            // Only the preview view is required; the callback may stay null.
            if (previewView == null) {
                throw new IllegalStateException("a preview view is needed");
            }
            return new CameraHelper(this);
        }
    }
}
