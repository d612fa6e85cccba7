package com.ixletro.webrtc.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SDP rewriting for PeerConnectionClient: codec preference and start bitrate.
 */
public class SdpUtils {

    /**
     * Moves the payload types of codec to the front of the audio or video m-line. The SDP comes back
     * unchanged when the codec is null or not offered.
     */
    public static String preferCodec(String sdp, String codec, boolean isAudio) {
        if (sdp == null || codec == null) {
            return sdp;
        }
        String[] lines = sdp.split("\r?\n");
        String media = isAudio ? "m=audio " : "m=video ";
        int mLine = -1;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(media)) {
                mLine = i;
                break;
            }
        }
        if (mLine == -1) {
            return sdp;
        }
        List<String> preferred = new ArrayList<>();
        Pattern rtpmap = Pattern.compile("^a=rtpmap:(\\d+) " + Pattern.quote(codec) + "(/\\d+)+$", Pattern.CASE_INSENSITIVE);
        for (int i = mLine + 1; i < lines.length && !lines[i].startsWith("m="); i++) {
            Matcher matcher = rtpmap.matcher(lines[i]);
            if (matcher.matches()) {
                preferred.add(matcher.group(1));
            }
        }
        String[] parts = lines[mLine].split(" ");
        if (preferred.isEmpty() || parts.length <= 3) {
            return sdp;
        }
        StringBuilder newLine = new StringBuilder(parts[0] + " " + parts[1] + " " + parts[2]);
        for (String payload : preferred) {
            newLine.append(' ').append(payload);
        }
        for (int i = 3; i < parts.length; i++) {
            if (!preferred.contains(parts[i])) {
                newLine.append(' ').append(parts[i]);
            }
        }
        lines[mLine] = newLine.toString();
        return join(lines);
    }

    /**
     * Sets the start bitrate of codec: x-google-start-bitrate (kbps) for a video codec,
     * maxaveragebitrate (bps) for an audio codec. An existing fmtp line gets the parameter appended;
     * otherwise a new fmtp line follows the codec's rtpmap line.
     */
    public static String setStartBitrate(String codec, boolean isVideoCodec, String sdp, int bitrateKbps) {
        if (sdp == null || codec == null) {
            return sdp;
        }
        String[] lines = sdp.split("\r?\n");
        Pattern rtpmap = Pattern.compile("^a=rtpmap:(\\d+) " + Pattern.quote(codec) + "(/\\d+)+$", Pattern.CASE_INSENSITIVE);
        String payload = null;
        int rtpmapLine = -1;
        for (int i = 0; i < lines.length; i++) {
            Matcher matcher = rtpmap.matcher(lines[i]);
            if (matcher.matches()) {
                payload = matcher.group(1);
                rtpmapLine = i;
                break;
            }
        }
        if (payload == null) {
            return sdp;
        }
        String param = isVideoCodec
                ? "x-google-start-bitrate=" + bitrateKbps
                : "maxaveragebitrate=" + (long) bitrateKbps * 1000;
        List<String> out = new ArrayList<>();
        boolean done = false;
        for (String line : lines) {
            if (!done && line.startsWith("a=fmtp:" + payload + " ")) {
                line = line + "; " + param;
                done = true;
            }
            out.add(line);
        }
        if (!done) {
            out.add(rtpmapLine + 1, "a=fmtp:" + payload + " " + param);
        }
        return join(out.toArray(new String[0]));
    }

    private static String join(String[] lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append("\r\n");
        }
        return sb.toString();
    }
}
