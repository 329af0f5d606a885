/*
 * tile is volatile, so a value written by a reply callback is visible to other threads.
 */
package maps;

import tiles.TileHost;

/** Asks Dart for one tile (kind 8); it lands in tile. */
public final class TileWorker {
    public final TileHost host;
    public final long zoom;
    public volatile Object tile;

    public TileWorker(TileHost host, long zoom) {
        this.host = host;
        this.zoom = zoom;
    }
}
