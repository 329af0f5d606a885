/*
 * Holds a Consumer that is handed a whole batch list in one call.
 */
package app.dispatch;

import java.util.ArrayList;

public final class BatchRelay {
    public interface Consumer {
        void acceptBatch(ArrayList batch);
    }

    public final Consumer consumer;

    public BatchRelay(Consumer consumer) {
        this.consumer = consumer;
    }
}
