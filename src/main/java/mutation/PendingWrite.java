/*
 * One write within a batch, naming the document key it touches.
 */
package mutation;

import model.DocKey;

public final class PendingWrite {
    public final DocKey key;

    public PendingWrite(DocKey key) {
        this.key = key;
    }
}
