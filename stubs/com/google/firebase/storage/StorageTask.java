/*
 * Exposes a lock object.
 */
package com.google.firebase.storage;

/** Stand-in for the storage SDK's task: its lock. */
public final class StorageTask {
    public final Object syncObject = new Object();
}
