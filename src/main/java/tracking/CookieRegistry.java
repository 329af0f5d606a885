/*
 * Process-wide cookies keyed by listener; forget drops one listener's entry under the instance
 * lock.
 */
package tracking;

import java.util.HashMap;

public final class CookieRegistry {
    public static final CookieRegistry instance = new CookieRegistry();
    public final HashMap cookies = new HashMap();

    public synchronized void forget(Object listener) {
        cookies.remove(listener);
    }
}
