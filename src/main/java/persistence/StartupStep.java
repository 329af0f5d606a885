/*
 * Runs after the user changes. Kind 0 loads that user's index list or a new empty one. Kind 1
 * points the mutation log at the user's uid.
 */
package persistence;

import java.util.ArrayList;
import java.util.List;

import client.SyncComponent;

/** Brings the local store's parts to its user: 0 the index manager, 1 the mutation queue. */
public final class StartupStep implements Runnable {
    public final SyncComponent store;
    public final int kind;

    public StartupStep(SyncComponent store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // The default empty list is not saved back, so a new user's configuration exists
                // only once an IndexTask stores it.
                store.indexes = (List) store.indexConfigs.getOrDefault(store.user.uid, new ArrayList());
                return;
            // mutations must be a MutationLog; afterwards allBatches reads the new user's batches.
            case 1:
                ((MutationLog) store.mutations).uid = store.user.uid;
                return;
        }
    }
}
