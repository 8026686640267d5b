/*
 * Implemented by the caller and invoked by CameraHelper when the camera opens, delivers a preview
 * frame, closes, fails, or has its orientation recomputed.
 */
package com.galsavan.superrecord.j;

import android.hardware.Camera;

/** Events of a CameraHelper. */
public interface CameraCallback {

    void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror);

    void onPreview(byte[] data, Camera camera);

    void onCameraClosed();

    void onCameraError(Exception e);

    void onCameraConfigurationChanged(int cameraId, int displayOrientation);
}
