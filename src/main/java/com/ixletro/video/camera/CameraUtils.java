package com.ixletro.video.camera;

/**
 * Camera preview helpers.
 */
public class CameraUtils {

    /**
     * Told that the preview camera was released; key says what the screen asked for next (100:
     * open the system camera).
     */
    public interface StopCameraCallBack {
        void stopCallBack(int key);
    }
}
