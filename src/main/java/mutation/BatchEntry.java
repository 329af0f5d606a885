/*
 * A mutation batch: its id and the writes it holds.
 */
package mutation;

import java.util.List;

public final class BatchEntry {
    public final int id;
    public final List writes;

    public BatchEntry(int id, List writes) {
        this.id = id;
        this.writes = writes;
    }
}
