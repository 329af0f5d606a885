package maps;

import channels.Messenger;
import common.Util;
import lazy.LazyRef;

public final class MapsCallbacks {
    public static final LazyRef codec = new LazyRef(Util::defaultCodec);
    public final Messenger messenger;
    public final String suffix;

    public MapsCallbacks(Messenger messenger, String suffix) {
        this.messenger = messenger;
        this.suffix = suffix;
    }
}
