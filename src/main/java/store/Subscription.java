package store;

/** What is registered with the listener registry and removed from it. */
public interface Subscription {
}
