// Stand-in for org.webrtc.DataChannel (stream-webrtc-android): a channel paired with one on the other peer
// of the loopback; a buffer sent on one side reaches the other side's observer.
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated;
        public int id = -1;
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

    public enum State {
        CONNECTING, OPEN, CLOSING, CLOSED
    }

    private final String label;
    private final int id;
    private volatile Observer observer;
    private volatile State state = State.CONNECTING;
    volatile DataChannel remote;

    DataChannel(String label, int id) {
        this.label = label;
        this.id = id;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public void unregisterObserver() {
        observer = null;
    }

    public String label() {
        return label;
    }

    public int id() {
        return id;
    }

    public State state() {
        return state;
    }

    /**
     * Always 0 here, and onBufferedAmountChange is never called, unlike WebRTC's, which reports
     * the queued bytes.
     */
    public long bufferedAmount() {
        return 0;
    }

    void setState(State value) {
        state = value;
        Observer o = observer;
        if (o != null) o.onStateChange();
    }

    /**
     * Delivers a copy to the twin's observer at once on the caller's thread; WebRTC sends
     * asynchronously.
     */
    public boolean send(Buffer buffer) {
        DataChannel other = remote;
        if (state != State.OPEN || other == null) return false;
        ByteBuffer copy = ByteBuffer.allocate(buffer.data.remaining());
        copy.put(buffer.data.duplicate());
        copy.flip();
        Observer o = other.observer;
        if (o != null) o.onMessage(new Buffer(copy, buffer.binary));
        return true;
    }

    public void close() {
        DataChannel other = remote;
        remote = null;
        setState(State.CLOSED);
        if (other != null && other.state != State.CLOSED) {
            other.remote = null;
            other.setState(State.CLOSED);
        }
    }

    public void dispose() {
        observer = null;
    }
}
