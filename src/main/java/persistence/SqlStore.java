/*
 * Deletes the local database file named from a prefix, the persistence key and the database id. It
 * fails if the file still exists afterwards.
 */
package persistence;

import android.content.Context;

import store.ErrorCode;
import store.StoreException;

public final class SqlStore {
    /** Deletes the local database of the instance of that database id and persistence key. */
    public static void clearData(Context context, String databaseId, String persistenceKey) throws StoreException {
        // For example, persistence key "key" and database id "db" give firestore.key.db.
        String name = "firestore." + persistenceKey + "." + databaseId;
        context.deleteDatabase(name);
        // Success is judged by whether the file is gone, not by deleteDatabase's return value.
        if (context.getDatabasePath(name).exists()) {
            throw new StoreException("Failed to clear " + name, ErrorCode.FAILED_PRECONDITION);
        }
    }
}
