package android.support.v4.media.session;

/** Stand-in for the outside persistence's transaction runner: one step at a time. */
public final class b_2 {
    public synchronized void d0(String action, Runnable step) {
        step.run();
    }
}
