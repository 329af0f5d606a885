/*
 * Points at the sync, local and registry components that client operations reach.
 */
package client;

/** sync is null until the sync engine starts. */
public final class StoreClient {
    public SyncComponent sync;
    public SyncComponent local;
    public SyncComponent registry;
}
