/*
 * Keeps a Target inside Wrapped; events meant for the listener reach Target.onEvent.
 */
package store;

public final class AsyncListener {
    public interface Target {
        void onEvent(ListenEvent event);
    }

    public static final class Wrapped {
        public final Target target;

        public Wrapped(Target target) {
            this.target = target;
        }
    }

    public final Wrapped wrapped;

    public AsyncListener(Target target) {
        wrapped = new Wrapped(target);
    }
}
