/*
 * Queues tasks and passes them to an executor, never running more at once than the semaphore has
 * permits. With one permit, tasks run one after another in submission order.
 */
package serial;

import app.dispatch.TaskDispatcher;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;

public final class SerialRunner {
    public final Semaphore permits;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    public final Executor executor;

    public SerialRunner(Executor executor, int permits) {
        this.executor = executor;
        this.permits = new Semaphore(permits);
    }

    public void submit(Runnable task) {
        queue.add(task);
        scheduleNext();
    }

    public void scheduleNext() {
        // With no free permit, the task stays queued for a later call.
        if (!permits.tryAcquire()) {
            return;
        }
        // The queue can be empty here when another caller already took the task.
        Runnable next = queue.poll();
        if (next == null) {
            permits.release();
            // A task submitted while the permit was held would otherwise wait for the next submit.
            if (!queue.isEmpty()) {
                scheduleNext();
            }
            return;
        }
        // Kind 18 gives the permit back and schedules the next task when this one ends.
        executor.execute(new TaskDispatcher(18, this, next));
    }
}
