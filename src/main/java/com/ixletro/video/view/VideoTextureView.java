package com.ixletro.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.camera.CameraUtils;

/**
 * Live camera preview tile. The preview starts by itself once the surface exists; stopCamera
 * releases the camera (so another app may open it) and then reports the key to the hosting
 * activity when it implements CameraUtils.StopCameraCallBack.
 */
public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "VideoTextureView";
    private Camera mCamera;

    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    /**
     * Does nothing until the surface is available; onSurfaceTextureAvailable calls it then.
     */
    public void startCamera() {
        SurfaceTexture texture = getSurfaceTexture();
        if (mCamera != null || texture == null) {
            return;
        }
        try {
            mCamera = Camera.open(frontCameraId());
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewTexture(texture);
            mCamera.startPreview();
        } catch (Exception e) {
            // No camera, no permission or the camera is busy: the tile stays blank.
            LogUtil.e(TAG, "startCamera failed: " + e);
            releaseCamera();
        }
    }

    public void stopCamera(int key) {
        releaseCamera();
        if (getContext() instanceof CameraUtils.StopCameraCallBack) {
            ((CameraUtils.StopCameraCallBack) getContext()).stopCallBack(key);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception ignored) {
            }
            mCamera.release();
            mCamera = null;
        }
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
