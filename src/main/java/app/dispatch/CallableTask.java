/*
 * Owns a PendingResult; fail records the exception first, then marks the result done.
 */
package app.dispatch;

import executors.PendingResult;
import futures.ResultFutures;

public final class CallableTask {
    public final PendingResult result = new PendingResult();

    public void fail(Exception failure) {
        result.failure = failure;
        ResultFutures.complete(result);
    }
}
