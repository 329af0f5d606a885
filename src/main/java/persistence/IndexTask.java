/*
 * Kind 1 stores configs under the current user's uid and makes them the active index list; other
 * kinds do nothing.
 */
package persistence;

import java.util.List;

import client.SyncComponent;

/** Index work, picked by kind: 1 keeps the user's index configuration. */
public final class IndexTask implements Runnable {
    public final SyncComponent store;
    public final List configs;
    public final int kind;

    public IndexTask(SyncComponent store, List configs, int kind) {
        this.store = store;
        this.configs = configs;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                // user must already be set, or this throws NullPointerException. Keeping the list
                // by uid lets StartupStep restore it after switching back.
                store.indexConfigs.put(store.user.uid, configs);
                store.indexes = configs;
                return;
        }
    }
}
