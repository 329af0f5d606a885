package plugins;

import android.util.SparseArray;

public final class PluginRegistry {
    public static final SparseArray handlers = new SparseArray();
}
