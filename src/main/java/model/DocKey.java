/*
 * Document key ordered by its path string, so keys sort lexicographically, with a/1 before b/1;
 * EMPTY_SET starts with no keys.
 */
package model;

import java.util.TreeSet;

import sorted.SortedKeySet;

public final class DocKey implements Comparable<DocKey> {
    public static final SortedKeySet EMPTY_SET = new SortedKeySet(new TreeSet());
    public final String path;

    public DocKey(String path) {
        this.path = path;
    }

    @Override
    public int compareTo(DocKey other) {
        return path.compareTo(other.path);
    }
}
