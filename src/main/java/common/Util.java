/*
 * Shares one Codec instance. verify throws IllegalStateException carrying the message whenever the
 * condition is false.
 */
package common;

import channels.Codec;

public final class Util {
    private static final Codec codec = new Codec();

    public static Codec defaultCodec() {
        return codec;
    }

    public static void verify(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
