/*
 * Runs steps under one lock.
 */
package com.google.firebase.firestore.local;

/** Stand-in for Firestore's local persistence: runs each transaction's step, one at a time. */
public final class Persistence {
    public synchronized void runTransaction(String action, Runnable step) {
        step.run();
    }
}
