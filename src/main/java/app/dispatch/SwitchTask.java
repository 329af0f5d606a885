/*
 * Only kind 24 does work, and every other kind returns at once. Under the reference's lock it
 * takes the marked user id and clears the mark. It then writes the id to the user's file outside
 * the lock.
 */
package app.dispatch;

import android.util.Log;

import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicMarkableReference;

import metadata.UserInfo;

/** Disk work of the reports, picked by kind like TaskDispatcher. */
public final class SwitchTask implements Runnable {
    public final UserInfo userInfo;
    public final int kind;

    public SwitchTask(UserInfo userInfo, int kind) {
        this.userInfo = userInfo;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 24:
                // The mark says the id set by kind 27 is not on disk yet.
                AtomicMarkableReference userId = userInfo.userId;
                String id;
                // Reading and unmarking under one lock makes a second queued run see no mark and
                // return, so one change is written once.
                synchronized (userId) {
                    if (!userId.isMarked()) {
                        return;
                    }
                    id = (String) userId.getReference();
                    userId.set(id, false);
                }
                try {
                    // A null id writes empty content. The disk write runs after the lock is
                    // released, so it does not hold the reference's monitor.
                    Files.writeString(userInfo.file.toPath(), id == null ? "" : id);
                } catch (IOException e) {
                    // The mark was cleared before the write, so a failed write is only logged and
                    // this run does not try again.
                    Log.e("SwitchTask", "Could not write user id", e);
                }
                return;
        }
    }
}
