// Stand-in for WebRTC's org.webrtc.RendererCommon (plain stand-in, no native code, no media): the renderer scaling types and event listener type.
package org.webrtc;

public class RendererCommon {
    public interface RendererEvents {
    }

    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }
}
