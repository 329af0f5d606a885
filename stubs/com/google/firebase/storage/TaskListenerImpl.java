/*
 * Holds listeners, handlers and a task.
 */
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Stand-in for the storage SDK's listener holder. */
public final class TaskListenerImpl {
    public final ConcurrentLinkedQueue listenerQueue = new ConcurrentLinkedQueue();
    public final HashMap handlerMap = new HashMap();
    public final StorageTask task = new StorageTask();
}
