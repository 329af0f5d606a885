/*
 * Runs one of many small deferred actions as a Runnable, chosen by the integer kind and applied to
 * two untyped operands. Each case casts first and second to the types it expects, so a dispatcher
 * has to be built with operands that match its kind, or run throws ClassCastException. The cases
 * cover App Check token restore and save in SharedPreferences, Firestore client work (waiting for
 * pending writes, credential changes, listeners, indexes, bundles), executor helpers (thread
 * setup, callable completion, a permit-based serial runner) and a Flutter maps tile request, among
 * others. Apart from the three final fields, no state is kept here; the state each case reads and
 * changes lives in the operand objects.
 */
package app.dispatch;

import callbacks.CallbackAdapter;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;
import android.view.ViewGroup;

import androidx.lifecycle.GenericLifecycleObserver;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.TaskListenerImpl;

import activity.BackDispatcher;
import activity.BaseActivity;

import appcheck.TokenStore;

import util.EnumOrdinals;

import maps.TilePoint;
import maps.TileWorker;

import lang.Nulls;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import serial.SerialRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import host.HostActivity;

import tasks.Operation;

import store.AsyncListener;
import store.ErrorCode;
import store.ListenEvent;
import store.StoreException;
import store.Subscription;

import components.LazyValue;

import client.StoreClient;
import client.SyncComponent;

import org.json.JSONException;
import org.json.JSONObject;

import checks.Checks;

import threads.ThreadGuard;

import persistence.SqlStore;

import common.Util;

/**
 * Packs one deferred action into a Runnable: kind picks the branch in run, and the two operands
 * carry whatever that branch needs, so this one class can be handed to executors, handlers and
 * listeners in place of many small callbacks.
 */
public final class TaskDispatcher implements Runnable {
    /**
     * Selects the case in run. Values 0 to 28 have their own branch; any other value, negatives
     * included, falls to the default event emission.
     */
    public final int kind;
    /**
     * Primary operand, usually the object acted on; its runtime type must match the cast in the
     * chosen case.
     */
    public final Object first;
    /**
     * Secondary operand, such as a task to complete, a payload or a listener; case 9 never reads
     * it.
     */
    public final Object second;

    /**
     * Stores the operands without checks, so a mismatch with kind only shows up when run casts
     * them.
     */
    public TaskDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * The three locals are declared ahead of the switch because all cases share one scope; only
     * cases 5, 6 and 27 use them.
     */
    @Override
    public final void run() {
        boolean unchanged = false;
        String serialized = null;
        // Stays at 2 when the stored type name is the unknown-token name, because case 5 reassigns
        // it only for the default name (1) or an unrecognized name (0).
        int tokenType = 2;
        switch (this.kind) {
            case 0:
                BatchRelay batchRelay = (BatchRelay) this.first;
                ArrayList batch = (ArrayList) this.second;
                // The whole list goes to the consumer in a single call.
                batchRelay.consumer.acceptBatch(batch);
                return;
            case 1:
                // Forwards the message intent and the latch to the shared background executor of
                // the Flutter messaging service.
                FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor.executeDartCallbackInBackgroundIsolate((Intent) this.first, (CountDownLatch) this.second);
                return;
            case 2:
                TaskCompletionSource pluginTask = (TaskCompletionSource) this.first;
                plugins.PluginInstance pluginInstance = (plugins.PluginInstance) this.second;
                ThreadGuard.ensure();
                // The task is resolved with null before the plugin instance is released.
                pluginTask.setResult(null);
                pluginInstance.release();
                return;
            case 3:
                TaskListenerImpl listenerImpl = (TaskListenerImpl) this.first;
                Object removedListener = this.second;
                // A null listener is rejected before the lock is taken.
                Checks.requireNonNull(removedListener);
                Object syncLock = listenerImpl.task.syncObject;
                // The handler map, the listener queue and the cookie registry change together
                // under the task's own sync object, so code that locks the same object never sees
                // the listener in only some of them.
                synchronized (syncLock) {
                    listenerImpl.handlerMap.remove(removedListener);
                    listenerImpl.listenerQueue.remove(removedListener);
                    tracking.CookieRegistry.instance.forget(removedListener);
                }
                return;
            case 4:
                BaseActivity baseActivity = (HostActivity) this.first;
                BackDispatcher backDispatcher = (BackDispatcher) this.second;
                // The observer forwards each lifecycle event of the activity, together with the
                // back dispatcher, to the static handler, which ties back handling to the
                // activity's lifecycle.
                baseActivity.lifecycle.addObserver((GenericLifecycleObserver) (owner, lifecycleEvent) -> BaseActivity.onLifecycleEvent(backDispatcher, baseActivity, owner, lifecycleEvent));
                return;
            case 5:
                appcheck.TokenManager tokenManager = (appcheck.TokenManager) this.first;
                TaskCompletionSource restoreTask = (TaskCompletionSource) this.second;
                TokenStore tokenStore = tokenManager.storage;
                String logTag = TokenStore.logger.tag;
                // Preferences come through LazyValue; a restore is tried only when both the type
                // string and the token string are present.
                LazyValue preferences = tokenStore.preferences;
                String storedType = ((SharedPreferences) preferences.get()).getString("com.google.firebase.appcheck.TOKEN_TYPE", null);
                String storedValue = ((SharedPreferences) preferences.get()).getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null);
                appcheck.StoredToken storedToken;
                // The labeled blocks stand in for a result flag: break restored leaves with a
                // parsed token, while break discarded or falling through ends at storedToken =
                // null.
                restored: {
                    discarded: {
                        if (storedType != null && storedValue != null) {
                            try {
                                if (storedType != null) {
                                    // Maps the stored type name to a number: the default name
                                    // gives 1, the unknown name keeps 2, and any other name
                                    // reports an illegal argument and then gives 0.
                                    if (storedType.equals("DEFAULT_APP_CHECK_TOKEN")) {
                                        tokenType = 1;
                                    } else if (!storedType.equals("UNKNOWN_APP_CHECK_TOKEN")) {
                                        store.Failures.illegalArgument("No enum constant com.google.firebase.appcheck.internal.StorageHelper.TokenType."
                                                .concat(storedType));
                                        tokenType = 0;
                                    }
                                } else {
                                    Nulls.nullPointer("Name is null");
                                    tokenType = 0;
                                }
                                // The ordinal picks the parser: 0 parses storedValue with
                                // fromSerialized, 1 with fromRaw, and any other ordinal leaves the
                                // try, logs the unreachable message and ends with a null token.
                                int typeOrdinal = EnumOrdinals.ordinal(tokenType);
                                if (typeOrdinal == 0) {
                                    storedToken = appcheck.StoredToken.fromSerialized(storedValue);
                                    break restored;
                                }
                                if (typeOrdinal == 1) {
                                    storedToken = appcheck.StoredToken.fromRaw(storedValue);
                                    break restored;
                                }
                            } catch (IllegalArgumentException e) {
                                Log.e(logTag,
                                        new StringBuilder("Failed to parse TokenType of stored token  with type [")
                                        .append(storedType).append("] with exception: ").append(e.getMessage()).toString(), null);
                                ((SharedPreferences) preferences.get()).edit()
                                        .remove("com.google.firebase.appcheck.APP_CHECK_TOKEN")
                                        .remove("com.google.firebase.appcheck.TOKEN_TYPE").apply();
                                break discarded;
                            }
                            Log.e(logTag, "Reached unreachable section in #retrieveAppCheckToken()", null);
                        }
                    }
                    // Reached when either preference is missing, when parsing failed or when no
                    // ordinal matched; a null result leaves any token already cached untouched.
                    storedToken = null;
                }
                if (storedToken != null) {
                    tokenManager.cachedToken = storedToken;
                }
                // The task resolves with null whether or not a token was restored, so waiters
                // learn only that the restore step has finished.
                restoreTask.setResult(null);
                return;
            case 6:
                appcheck.TokenManager saveManager = (appcheck.TokenManager) this.first;
                appcheck.StoredToken tokenToSave = (appcheck.StoredToken) this.second;
                LazyValue savePreferences = saveManager.storage.preferences;
                if (tokenToSave != null) {
                    SharedPreferences.Editor edit = ((SharedPreferences) savePreferences.get()).edit();
                    try {
                        // The token is stored as a JSON object with token, receivedAt and
                        // expiresIn fields, and the type key is set to the default name.
                        JSONObject json = new JSONObject();
                        json.put("token", tokenToSave.token);
                        json.put("receivedAt", tokenToSave.receivedAt);
                        json.put("expiresIn", tokenToSave.expiresIn);
                        serialized = json.toString();
                    } catch (JSONException e) {
                        Log.e("d5.b", "Could not serialize token: " + e.getMessage());
                    }
                    // apply changes the in-memory preferences at once and writes to disk
                    // asynchronously, so this case returns before the file is written.
                    edit.putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", serialized).putString("com.google.firebase.appcheck.TOKEN_TYPE", "DEFAULT_APP_CHECK_TOKEN").apply();
                    return;
                }
                // Only a null token gets here; a null value removes the stored token.
                ((SharedPreferences) savePreferences.get()).edit().putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null).putString("com.google.firebase.appcheck.TOKEN_TYPE", "UNKNOWN_APP_CHECK_TOKEN").apply();
                return;
            case 7:
                JobService jobService = (JobInfoSchedulerService) this.first;
                JobParameters jobParameters = (JobParameters) this.second;
                // Passing false for wantsReschedule tells JobScheduler the job is done and need
                // not be run again.
                jobService.jobFinished(jobParameters, false);
                return;
            case 8:
                TileWorker tileWorker = (TileWorker) this.first;
                TilePoint tilePoint = (TilePoint) this.second;
                tiles.TileHost tileHost = tileWorker.host;
                maps.MapsCallbacks mapsCallbacks = tileHost.callbacks;
                String overlayId = tileHost.overlayId;
                long zoom = tileWorker.zoom;
                // The tile callback wraps the worker and the reply callback wraps that adapter, so
                // the channel reply reaches the worker through two adapters.
                CallbackAdapter tileCallback = new CallbackAdapter(tileWorker, 3);
                CallbackAdapter replyCallback = new CallbackAdapter(tileCallback, 2);
                // These getClass calls act as null checks: a null callbacks object or overlay id
                // throws NullPointerException before any channel is built.
                mapsCallbacks.getClass();
                overlayId.getClass();
                // The suffix gets a leading dot only when it is non-empty: with suffix "a" the
                // name ends in getTileOverlayTile.a, and with an empty suffix it ends in
                // getTileOverlayTile.
                String channelName = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile" + (mapsCallbacks.suffix.length() > 0 ? "." + mapsCallbacks.suffix : "");
                channels.Messenger messenger = mapsCallbacks.messenger;
                channels.Codec codec = Util.defaultCodec();
                // Arguments are sent in the order overlay id, tile point, zoom; the reply handler
                // is also given the channel name.
                new channels.MessageChannel(messenger, channelName, codec, null).send(collect.Lists.of(overlayId, tilePoint, zoom), new replies.ReplyHandler(3, replyCallback, channelName));
                return;
            case 9:
                ViewGroup viewGroup = (ViewGroup) this.first;
                // A null view group fails at this dereference. Otherwise the branch ends with
                // throw null, which raises NullPointerException, so this case never returns
                // normally.
                viewGroup.getClass();
                viewGroup.endViewTransition(null);
                throw null;
            case 10:
                ((tasks.IntentHandler) this.first).handle((Intent) this.second);
                return;
            case 11:
                Operation operation = (Operation) this.first;
                TaskCompletionSource operationTask = (TaskCompletionSource) this.second;
                try {
                    // Whatever execute returns becomes the task result; any Exception, checked or
                    // unchecked, fails the task instead of escaping run.
                    operationTask.setResult(operation.execute());
                    return;
                } catch (Exception failure) {
                    operationTask.setException(failure);
                    return;
                }
            case 12:
                FirebaseFirestore firestore = (FirebaseFirestore) this.first;
                TaskCompletionSource clearTask = (TaskCompletionSource) this.second;
                try {
                    // Clears the local persistence selected by context, database id and
                    // persistence key. Only StoreException is caught, so any other exception
                    // leaves the task unresolved and propagates out of run.
                    SqlStore.clearData(firestore.context, firestore.databaseId, firestore.persistenceKey);
                    clearTask.setResult(null);
                    return;
                } catch (StoreException storeException) {
                    clearTask.setException(storeException);
                    return;
                }
            case 13:
                AsyncListener asyncListener = (AsyncListener) this.first;
                ListenEvent event = (ListenEvent) this.second;
                // Forwards the event to the innermost target of the wrapper, on whichever thread
                // runs this dispatcher.
                asyncListener.wrapped.target.onEvent(event);
                return;
            case 14:
                components.DeferredProvider deferredProvider = (components.DeferredProvider) this.first;
                inject.ValueSource providedSource = (inject.ValueSource) this.second;
                // EMPTY marks a provider whose delegate has never been set; any other delegate
                // means provide has already run.
                Object emptyMarker = components.DeferredProvider.EMPTY;
                if (deferredProvider.delegate == emptyMarker) {
                    inject.SourceHandler pendingHandler;
                    // Taking the handler, clearing it and setting the delegate all happen under
                    // the provider's lock; the handler is then called outside the lock.
                    synchronized (deferredProvider) {
                        pendingHandler = deferredProvider.handler;
                        deferredProvider.handler = null;
                        deferredProvider.delegate = providedSource;
                    }
                    pendingHandler.accept(providedSource);
                    return;
                }
                // A second provide lands here and reports an illegal state instead of replacing
                // the delegate.
                store.Failures.illegalState("provide() can be called only once.");
                return;
            case 15:
                components.LazyCollection lazyCollection = (components.LazyCollection) this.first;
                inject.ValueSource addedSource = (inject.ValueSource) this.second;
                synchronized (lazyCollection) {
                    // A null values list means the collection has not been filled yet, so the
                    // source is queued in pending; otherwise its value is fetched right away and
                    // appended.
                    if (lazyCollection.values == null) {
                        lazyCollection.pending.add(addedSource);
                    } else {
                        lazyCollection.values.add(addedSource.get());
                    }
                }
                return;
            case 16:
                executors.ThreadConfig threadConfig = (executors.ThreadConfig) this.first;
                Runnable runnable = (Runnable) this.second;
                // Priority and StrictMode policy are set on the current thread before the wrapped
                // runnable runs; with a null policy the thread keeps its existing one.
                android.os.Process.setThreadPriority(threadConfig.priority);
                StrictMode.ThreadPolicy threadPolicy = threadConfig.policy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                return;
            case 17:
                Callable callable = (Callable) this.first;
                CallableTask callableTask = (CallableTask) this.second;
                try {
                    Object value = callable.call();
                    executors.PendingResult pendingResult = callableTask.result;
                    // A null result is stored as the NULL sentinel, because null in the slot is
                    // the state the compare-and-set below expects for a result not yet set.
                    Object stored = value == null ? futures.ResultFutures.NULL : value;
                    // The compare-and-set succeeds only while the slot is still null, and only
                    // then are waiters completed; if the slot is already filled, the value is
                    // dropped.
                    if (futures.ResultFutures.HELPER.compareAndSetValue(pendingResult, null, stored)) {
                        futures.ResultFutures.complete(pendingResult);
                        return;
                    }
                    return;
                } catch (Exception callFailure) {
                    // Exceptions from call go to the task's own failure path.
                    callableTask.fail(callFailure);
                    return;
                }
            case 18:
                SerialRunner serialRunner = (SerialRunner) this.first;
                Runnable queuedTask = (Runnable) this.second;
                Semaphore permits = serialRunner.permits;
                // finally releases the permit and schedules the next queued task even when this
                // one throws, so a failing task does not stall the queue.
                try {
                    queuedTask.run();
                    return;
                } finally {
                    permits.release();
                    serialRunner.scheduleNext();
                }
            case 19:
                StoreClient storeClient = (StoreClient) this.first;
                TaskCompletionSource writesTask = (TaskCompletionSource) this.second;
                SyncComponent syncEngine = storeClient.sync;
                HashMap pendingWrites = syncEngine.pendingWriteTasks;
                // A disabled network only causes a log line; the task is still registered below
                // and stays pending.
                if (!((remote.RemoteStreams) syncEngine.network).enabled) {
                    logging.Logger.log(1, "g0", "The network is disabled. The task returned by 'awaitPendingWrites()' will not complete until the network is enabled.");
                }
                int batchId = ((persistence.MutationLog) ((SyncComponent) syncEngine.backing).mutations).pendingBatchId();
                // A batch id of -1 resolves the task at once. Any other id files the task under
                // that id, and the list is created on first use, so several waiters for one batch
                // share it.
                if (batchId == -1) {
                    writesTask.setResult(null);
                    return;
                } else {
                    if (!pendingWrites.containsKey(batchId)) {
                        pendingWrites.put(batchId, new ArrayList());
                    }
                    ((List) pendingWrites.get(batchId)).add(writesTask);
                    return;
                }
            case 20:
                StoreClient credentialClient = (StoreClient) this.first;
                auth.Account account = (auth.Account) this.second;
                // Stops before any logging or state change if the sync engine has not been set.
                Util.verify("SyncEngine not yet initialized", credentialClient.sync != null);
                logging.Logger.log(1, "FirestoreClient", "Credential changed. Current user: %s", account.uid);
                SyncComponent userSync = credentialClient.sync;
                // The comparison needs the previous account, so it runs before current is
                // overwritten.
                boolean equals = ((auth.Account) userSync.current).equals(account);
                userSync.current = account;
                // On a real user change, each waiter for pending writes fails with CANCELLED and
                // the map is emptied.
                if (!equals) {
                    HashMap userPendingWrites = userSync.pendingWriteTasks;
                    Iterator entries = userPendingWrites.entrySet().iterator();
                    while (entries.hasNext()) {
                        Iterator waiting = ((List) ((Map.Entry) entries.next()).getValue()).iterator();
                        while (waiting.hasNext()) {
                            ((TaskCompletionSource) waiting.next()).setException(new StoreException("'waitForPendingWrites' task is cancelled due to User change.", ErrorCode.CANCELLED));
                        }
                    }
                    userPendingWrites.clear();
                    SyncComponent localStore = (SyncComponent) userSync.backing;
                    com.google.firebase.firestore.local.Persistence transactionRunner = (com.google.firebase.firestore.local.Persistence) localStore.backing;
                    // Batches are read before and after switchUser, so documents touched by
                    // pending writes of either user are looked up again.
                    List oldBatches = ((persistence.MutationLog) localStore.mutations).allBatches();
                    localStore.switchUser(account);
                    // The index manager starts before the mutation queue, each in its own named
                    // transaction.
                    transactionRunner.runTransaction("Start IndexManager", new persistence.StartupStep(localStore, 0));
                    transactionRunner.runTransaction("Start MutationQueue", new persistence.StartupStep(localStore, 1));
                    List newBatches = ((persistence.MutationLog) localStore.mutations).allBatches();
                    // The key set starts empty and collects the key of each write in the old
                    // batches and then in the new ones.
                    sorted.SortedKeySet changedKeys = model.DocKey.EMPTY_SET;
                    Iterator batchLists = Arrays.asList(oldBatches, newBatches).iterator();
                    while (batchLists.hasNext()) {
                        Iterator batches = ((List) batchLists.next()).iterator();
                        while (batches.hasNext()) {
                            Iterator writeIterator = ((List) ((mutation.BatchEntry) batches.next()).writes).iterator();
                            while (writeIterator.hasNext()) {
                                changedKeys = changedKeys.insert(((mutation.PendingWrite) writeIterator.next()).key);
                            }
                        }
                    }
                    // The collected keys are looked up and emitted as changes with null for the
                    // second argument.
                    userSync.emitChanges(((channels.MessageChannel) localStore.documents).lookup(changedKeys), null);
                }
                remote.RemoteStreams remoteStreams = (remote.RemoteStreams) userSync.network;
                // Streams are restarted only when the network is enabled: they are disabled and
                // disconnected, the online state is updated, both stream backoffs are reset, and
                // then they connect again.
                if (remoteStreams.enabled) {
                    logging.Logger.log(1, "RemoteStore", "Restarting streams for new credential.");
                    remoteStreams.enabled = false;
                    remoteStreams.disconnect();
                    remoteStreams.onlineState.update(1);
                    remoteStreams.writeStream.resetBackoff();
                    remoteStreams.watchStream.resetBackoff();
                    remoteStreams.connect();
                    return;
                }
                return;
            case 21:
                StoreClient indexClient = (StoreClient) this.first;
                ArrayList indexConfigs = (ArrayList) this.second;
                SyncComponent indexStore = indexClient.local;
                ((com.google.firebase.firestore.local.Persistence) indexStore.backing).runTransaction("Configure indexes", new persistence.IndexTask(indexStore, indexConfigs, 1));
                return;
            case 22:
                StoreClient removingClient = (StoreClient) this.first;
                // Removes the subscription from the client's snapshot listener registry.
                removingClient.registry.snapshotListeners.remove((Subscription) this.second);
                return;
            case 23:
                StoreClient addingClient = (StoreClient) this.first;
                client.SyncListener syncListener = (client.SyncListener) this.second;
                addingClient.registry.snapshotListeners.add(syncListener);
                // The new listener is called with nulls right after it is registered, so it hears
                // once without waiting for a change.
                syncListener.onChanged(null, null);
                return;
            case 24:
                SyncComponent bundleOwner = (SyncComponent) this.first;
                bundle.BundleInfo bundleInfo = (bundle.BundleInfo) this.second;
                ((persistence.BundleCache) bundleOwner.current).saveMetadata(bundleInfo);
                return;
            case 25:
                SyncComponent tokenOwner = (SyncComponent) this.first;
                com.google.protobuf.ByteString streamToken = (com.google.protobuf.ByteString) this.second;
                ((persistence.MutationLog) tokenOwner.mutations).setStreamToken(streamToken);
                return;
            case 26:
                ((reports.KeyValues) this.first).put((String) this.second, Boolean.FALSE);
                return;
            case 27:
                reports.ReportController reportController = (reports.ReportController) this.first;
                String userIdValue = (String) this.second;
                metadata.UserInfo userInfo = reportController.session.userInfo;
                userInfo.getClass();
                // The comparison below uses the sanitized id; a null sanitized id counts as
                // unchanged only when the stored reference is also null.
                String sanitized = text.Keys.sanitize(1024, userIdValue);
                synchronized (userInfo.userId) {
                    String reference = (String) userInfo.userId.getReference();
                    if (sanitized == null) {
                        if (reference == null) {
                            unchanged = true;
                        }
                    } else {
                        unchanged = sanitized.equals(reference);
                    }
                    // An unchanged id returns inside the lock, which releases the monitor, and
                    // queues no disk task.
                    if (unchanged) {
                        return;
                    }
                    // The new id is stored with the mark true while the lock is held; the disk
                    // task is queued after the lock is released.
                    userInfo.userId.set(sanitized, true);
                }
                // Persisting the change is left to the disk worker instead of this thread.
                userInfo.workers.diskWorker.submit(new SwitchTask(userInfo, 24));
                return;
            case 28:
                ((ui.ViewController) this.first).apply((state.ViewState) this.second);
                return;
            default:
                // Any kind not matched above lands here, and the second operand is emitted to the
                // sink's next stage.
                events.EventSink eventSink = (events.EventSink) this.first;
                Object payload = this.second;
                eventSink.next.emit(payload);
                return;
        }
    }
}
