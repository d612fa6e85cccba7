// Stand-in for WebRTC's org.webrtc.SurfaceTextureHelper (plain stand-in, no native code, no media): the texture helper a capturer is initialised with.
package org.webrtc;

public class SurfaceTextureHelper {
    private final String threadName;
    private final EglBase.Context sharedContext;

    private SurfaceTextureHelper(String threadName, EglBase.Context sharedContext) {
        this.threadName = threadName;
        this.sharedContext = sharedContext;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName, sharedContext);
    }

    /** As in WebRTC: stops the helper's thread. The stand-in has none, so nothing to release. */
    public void dispose() {
    }
}
