/*
 * Completion state: a value set by compare-and-set, or a failure, plus a done flag.
 */
package executors;

import java.util.concurrent.atomic.AtomicReference;

public final class PendingResult {
    public final AtomicReference value = new AtomicReference();
    public volatile Exception failure;
    public volatile boolean done;
}
