/*
 * One class plays several roles through untyped fields, so callers cast each field to the type
 * their role uses. emitChanges notifies every snapshot listener with the same value and error.
 * switchUser only replaces user; StartupStep then reloads indexes and the mutation log's uid from
 * it.
 */
package client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import auth.Account;
import store.StoreException;

/** The sync engine (backing: local store, current: user), local store (transaction runner, bundle cache) or listener registry. */
public final class SyncComponent {
    /**
     * Maps a batch id to the list of tasks waiting on that batch.
     */
    public final HashMap pendingWriteTasks = new HashMap();
    public Object network;
    public Object backing;
    public Object mutations;
    public Object current;
    public Object documents;
    public final HashSet snapshotListeners = new HashSet();
    /** The local store's user; index configurations by uid, and the user's. */
    public Account user;
    public final HashMap indexConfigs = new HashMap();
    public List indexes;

    public void switchUser(Account account) {
        user = account;
    }

    public void emitChanges(Object changes, StoreException error) {
        // Iterates a copy, so a listener may add or remove listeners during its callback without a
        // ConcurrentModificationException.
        for (Object listener : new ArrayList(snapshotListeners)) {
            ((SyncListener) listener).onChanged(changes, error);
        }
    }
}
