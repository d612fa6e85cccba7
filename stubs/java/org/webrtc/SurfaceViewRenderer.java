// Stand-in for WebRTC's org.webrtc.SurfaceViewRenderer (plain stand-in, no native code, no media): a plain SurfaceView that takes a track's sink role and draws nothing.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Only records its init state and its scaling, mirror and hardware-scaler settings, and renders
 * nothing, unlike WebRTC. Here init and release set up no EGL renderer, and clearImage does
 * nothing.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private boolean initialized;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mirror;
    private boolean hardwareScaler;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        initialized = true;
    }

    public void release() {
        initialized = false;
    }

    public void clearImage() {
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        hardwareScaler = enabled;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }
}
