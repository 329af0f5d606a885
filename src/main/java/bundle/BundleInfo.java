/*
 * Bundle metadata; id is the key BundleCache stores it under.
 */
package bundle;

public final class BundleInfo {
    public final String id;

    public BundleInfo(String id) {
        this.id = id;
    }
}
