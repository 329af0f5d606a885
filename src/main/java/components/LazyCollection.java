/*
 * A null values list means arriving sources must still be queued.
 */
package components;

import java.util.ArrayList;
import java.util.List;

/** Sources queue in pending until values is materialized (kind 15). */
public final class LazyCollection {
    public List values;
    public final List pending = new ArrayList();
}
