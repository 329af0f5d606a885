package androidx.lifecycle;

/** Stand-in for the lifecycle library's observer type, as a lambda can implement it. */
public interface r extends GenericLifecycleObserver {
}
