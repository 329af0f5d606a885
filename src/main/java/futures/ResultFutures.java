/*
 * Helpers over PendingResult: the value is set by compare-and-set against an expected value, and
 * complete only raises done.
 */
package futures;

import executors.PendingResult;

public final class ResultFutures {
    /** Stands for a null value, which would read as "not set". */
    public static final Object NULL = new Object();
    public static final ResultFutures HELPER = new ResultFutures();

    /**
     * Returns false if the value is no longer expect; for example, expecting null after NULL was
     * stored fails.
     */
    public boolean compareAndSetValue(PendingResult result, Object expect, Object update) {
        return result.value.compareAndSet(expect, update);
    }

    public static void complete(PendingResult result) {
        result.done = true;
    }
}
