package com.google.firebase.firestore;

import android.content.Context;

/** Stand-in for the Firestore SDK's instance. */
public final class FirebaseFirestore {
    public final Context b;
    public final String c;
    public final String d;

    public FirebaseFirestore(Context context, String databaseId, String persistenceKey) {
        b = context;
        c = databaseId;
        d = persistenceKey;
    }
}
