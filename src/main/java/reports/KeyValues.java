package reports;

import java.util.HashMap;

/**
 * String-keyed values; put locks on this instance, so concurrent writers take turns.
 */
public final class KeyValues {
    public final HashMap values = new HashMap();

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }
}
