/*
 * Transport for byte messages addressed by channel name, with an optional reply callback.
 */
package channels;

import java.nio.ByteBuffer;
import java.util.function.Consumer;

/** Handed in by the Flutter engine; reply gets null when nobody answers. */
public interface Messenger {
    void send(String channel, ByteBuffer message, Consumer<ByteBuffer> reply);
}
