package lazy;

import components.LazyValue;
import inject.ValueSource;

public final class LazyRef extends LazyValue {
    public LazyRef(ValueSource source) {
        super(source);
    }
}
