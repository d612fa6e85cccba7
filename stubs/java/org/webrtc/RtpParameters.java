// Stand-in for WebRTC's org.webrtc.RtpParameters (plain stand-in, no native code, no media): the encodings of a sender, with their bitrate cap.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpParameters {
    public static class Encoding {
        public Integer maxBitrateBps;
    }

    public final List<Encoding> encodings = new ArrayList<>();
}
