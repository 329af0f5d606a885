/*
 * Messenger and channel-name suffix used for map callbacks; an empty suffix leaves the base name
 * unchanged.
 */
package maps;

import channels.Messenger;

public final class MapsCallbacks {
    public final Messenger messenger;
    public final String suffix;

    public MapsCallbacks(Messenger messenger, String suffix) {
        this.messenger = messenger;
        this.suffix = suffix;
    }
}
