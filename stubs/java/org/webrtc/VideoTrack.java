// Stand-in for WebRTC's org.webrtc.VideoTrack (plain stand-in, no native code, no media): a video track that keeps its sinks (no frames flow).
package org.webrtc;

import java.util.LinkedHashSet;
import java.util.Set;

public class VideoTrack extends MediaStreamTrack {
    private final Set<VideoSink> sinks = new LinkedHashSet<>();

    VideoTrack(String id) {
        super(id, VIDEO_TRACK_KIND);
    }

    public void addSink(VideoSink sink) {
        if (sink == null) throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        sinks.add(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }
}
