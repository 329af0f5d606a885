/*
 * EMPTY marks a delegate not yet set, and the handler starts as a no-op.
 */
package components;

import inject.SourceHandler;

public final class DeferredProvider {
    public static final Object EMPTY = new Object();
    public Object delegate = EMPTY;
    public SourceHandler handler = source -> { };
}
