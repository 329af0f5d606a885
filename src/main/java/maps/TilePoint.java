/*
 * Serializable tile coordinate, so Codec can send it inside a message.
 */
package maps;

import java.io.Serializable;

public final class TilePoint implements Serializable {
    public final long x;
    public final long y;

    public TilePoint(long x, long y) {
        this.x = x;
        this.y = y;
    }
}
