/*
 * Shared registry; release removes one entry whose value is this instance.
 */
package plugins;

import java.util.HashMap;

public final class PluginInstance {
    public static final HashMap instances = new HashMap();

    public void release() {
        instances.values().remove(this);
    }
}
