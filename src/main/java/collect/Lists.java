/*
 * Returns a growable ArrayList copy, unlike the fixed-size Arrays.asList view.
 */
package collect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Lists {
    public static List of(Object... items) {
        return new ArrayList(Arrays.asList(items));
    }
}
