/*
 * The disk worker is a SerialRunner with one permit, so disk tasks run one at a time.
 */
package workers;

import java.util.concurrent.Executor;

import serial.SerialRunner;

public final class WorkerPool {
    public final SerialRunner diskWorker;

    public WorkerPool(Executor executor) {
        diskWorker = new SerialRunner(executor, 1);
    }
}
