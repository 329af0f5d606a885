/*
 * Throws IllegalStateException unless the caller runs on the main looper's thread.
 */
package threads;

import android.os.Looper;

public final class ThreadGuard {
    public static void ensure() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }
}
