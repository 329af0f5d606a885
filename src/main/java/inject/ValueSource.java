/*
 * Produces a value on demand; LazyValue calls get at most once.
 */
package inject;

public interface ValueSource {
    Object get();
}
