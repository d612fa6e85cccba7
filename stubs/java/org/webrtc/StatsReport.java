// Stand-in for WebRTC's org.webrtc.StatsReport (plain stand-in, no native code, no media): a statistics report (none are produced).
package org.webrtc;

public class StatsReport {
}
