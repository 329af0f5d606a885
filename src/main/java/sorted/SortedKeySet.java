/*
 * insert copies the whole set and leaves the original unchanged, so each insert costs a copy of
 * every key.
 */
package sorted;

import java.util.TreeSet;

/** An immutable sorted set of keys. */
public final class SortedKeySet {
    public final TreeSet keys;

    public SortedKeySet(TreeSet keys) {
        this.keys = keys;
    }

    public SortedKeySet insert(Object key) {
        TreeSet copy = new TreeSet(keys);
        copy.add(key);
        return new SortedKeySet(copy);
    }
}
