/*
 * Tracks online state plus an open flag and a backoff for both the write and the watch stream.
 * connect enables and opens both. disconnect closes both but leaves enabled and backoff as they
 * were.
 */
package remote;

public final class RemoteStreams {
    public static final class OnlineState {
        public int state;

        public void update(int state) {
            this.state = state;
        }
    }

    public static final class Stream {
        public boolean open;
        public long backoffMs;

        public void resetBackoff() {
            backoffMs = 0;
        }
    }

    public boolean enabled;
    public final OnlineState onlineState = new OnlineState();
    public final Stream writeStream = new Stream();
    public final Stream watchStream = new Stream();

    public void disconnect() {
        writeStream.open = false;
        watchStream.open = false;
    }

    public void connect() {
        enabled = true;
        writeStream.open = true;
        watchStream.open = true;
    }
}
