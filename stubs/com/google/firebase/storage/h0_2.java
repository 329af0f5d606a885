package com.google.firebase.storage;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Stand-in for the storage SDK's listener holder. */
public final class h0_2 {
    public final ConcurrentLinkedQueue c = new ConcurrentLinkedQueue();
    public final HashMap d = new HashMap();
    public final z_2 e_2 = new z_2();
}
