// Stand-in for WebRTC's org.webrtc.DataChannel (plain stand-in, no native code, no media): a data channel that reports its state (CONNECTING, OPEN when the connection is up, CLOSED); sent data goes nowhere.
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
    public static class Init {
        public boolean ordered = true;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    private final String label;
    private volatile State state = State.CONNECTING;
    private volatile Observer observer;
    private volatile boolean disposed;

    DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public boolean send(Buffer buffer) {
        // True means only that the channel is open: the data goes nowhere and no peer receives it,
        // unlike WebRTC, which sends it.
        return !disposed && state == State.OPEN && buffer != null;
    }

    public void close() {
        setState(State.CLOSED);
    }

    public void dispose() {
        disposed = true;
        observer = null;
        state = State.CLOSED;
    }

    void setState(State newState) {
        if (disposed || state == newState) return;
        state = newState;
        Observer current = observer;
        if (current != null) current.onStateChange();
    }
}
