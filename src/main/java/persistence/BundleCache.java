/*
 * Keeps bundle metadata by bundle id; saving the same id again replaces the entry.
 */
package persistence;

import java.util.HashMap;

import bundle.BundleInfo;

public final class BundleCache {
    public final HashMap bundles = new HashMap();

    public void saveMetadata(BundleInfo bundle) {
        bundles.put(bundle.id, bundle);
    }
}
