// Stand-in for WebRTC's org.webrtc.Logging (plain stand-in, no native code, no media): the native log switch (nothing native logs here).
package org.webrtc;

public class Logging {
    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

    private static Severity level = Severity.LS_NONE;

    public static synchronized void enableLogToDebugOutput(Severity severity) {
        level = severity;
    }
}
