/*
 * Records each intent and releases the caller's latch at once.
 */
package io.flutter.plugins.firebase.messaging;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Stand-in for the Flutter engine's background runner (a host): keeps the intents. */
public final class FlutterFirebaseMessagingBackgroundService {
    public static final FlutterFirebaseMessagingBackgroundService flutterBackgroundExecutor = new FlutterFirebaseMessagingBackgroundService();
    public final List<Intent> intents = new ArrayList<>();

    public synchronized void executeDartCallbackInBackgroundIsolate(Intent intent, CountDownLatch latch) {
        intents.add(intent);
        latch.countDown();
    }
}
