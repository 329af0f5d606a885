/*
 * For example, type 1 gives ordinal 0 and type 3 gives 2.
 */
package util;

public final class EnumOrdinals {
    /** Type values count from 1, ordinals from 0. */
    public static int ordinal(int type) {
        return type - 1;
    }
}
