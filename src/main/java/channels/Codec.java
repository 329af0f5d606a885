/*
 * Encodes with ObjectOutputStream into a wrapped byte array and decodes the buffer's remaining
 * bytes back into an object. Both ends therefore need the same Serializable classes on the
 * classpath.
 */
package channels;

import java.io.*;
import java.nio.ByteBuffer;

/** Messages to bytes and back, by Java serialization. */
public final class Codec {
    public ByteBuffer encode(Object message) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(message);
        } catch (IOException e) {
            // A non-serializable message raises an IOException, which reaches callers as an
            // unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    public Object decode(ByteBuffer message) {
        byte[] bytes = new byte[message.remaining()];
        // Consumes the buffer by moving its position to the limit, so decoding the same buffer
        // again reads no bytes and fails.
        message.get(bytes);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
