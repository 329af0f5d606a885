/*
 * The id and its mark sit in one reference so they change together atomically. file is where the
 * id is written, and workers supplies the disk worker.
 */
package metadata;

import java.io.File;
import java.util.concurrent.atomic.AtomicMarkableReference;

import workers.WorkerPool;

/** The user id of the reports; marked while it is not yet on disk. */
public final class UserInfo {
    public final AtomicMarkableReference userId = new AtomicMarkableReference(null, false);
    public final WorkerPool workers;
    public final File file;

    public UserInfo(WorkerPool workers, File file) {
        this.workers = workers;
        this.file = file;
    }
}
