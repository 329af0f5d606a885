/*
 * A registry subscription that is given a value or an error on each change.
 */
package client;

import store.StoreException;
import store.Subscription;

public interface SyncListener extends Subscription {
    void onChanged(Object value, StoreException error);
}
