/*
 * Computes the value on the first get and drops the source, so the source runs once even when it
 * returns null.
 */
package components;

import inject.ValueSource;

public class LazyValue {
    public ValueSource source;
    public Object value;

    public LazyValue(ValueSource source) {
        this.source = source;
    }

    public synchronized Object get() {
        if (source != null) {
            value = source.get();
            source = null;
        }
        return value;
    }
}
