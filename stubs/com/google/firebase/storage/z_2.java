package com.google.firebase.storage;

/** Stand-in for the storage SDK's task: its lock. */
public final class z_2 {
    public final Object a = new Object();
}
