/*
 * Links a tile overlay id to the callbacks used to request its tiles.
 */
package tiles;

import maps.MapsCallbacks;

public final class TileHost {
    public final MapsCallbacks callbacks;
    public final String overlayId;

    public TileHost(MapsCallbacks callbacks, String overlayId) {
        this.callbacks = callbacks;
        this.overlayId = overlayId;
    }
}
