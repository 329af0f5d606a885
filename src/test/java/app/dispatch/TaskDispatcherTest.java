/*
 * Drives TaskDispatcher kind by kind: each test builds the two objects a kind expects, runs it
 * inline and checks the effects. A fake Messenger plays the Dart side. It records each channel and
 * decoded message and replies with the current answer field, encoded by the same codec. Field
 * initializers wire a small document-store client that the store tests share: sync and local
 * components, a mutation log for user a, remote streams and a documents channel. Each test starts
 * from fresh fields.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.content.*;
import android.os.Looper;
import android.os.StrictMode;
import android.os.Process;
import android.widget.FrameLayout;

import appcheck.*;
import auth.Account;
import channels.*;
import client.*;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.TaskListenerImpl;
import components.*;
import events.EventSink;
import executors.ThreadConfig;
import inject.ValueSource;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import maps.*;
import metadata.UserInfo;
import model.DocKey;
import mutation.*;
import persistence.*;
import plugins.PluginInstance;
import remote.RemoteStreams;
import reports.*;
import serial.SerialRunner;
import store.*;
import tracking.CookieRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherTest {
    static final String TILE_CHANNEL = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile";
    /**
     * The same shared codec the channels use, so encoded replies decode on the other side.
     */
    final Codec codec = common.Util.defaultCodec();
    final List got = new ArrayList();
    final List<String> channels = new ArrayList<>();
    /**
     * The reply the fake Dart side sends; null stands for nobody answering.
     */
    Object answer;
    // plays Dart: decodes what it is sent, answers with the codec
    final Messenger messenger = (channel, message, reply) -> {
        channels.add(channel);
        got.add(codec.decode(message));
        if (reply != null) {
            // Without an answer the reply callback receives null, which is the no-listener case.
            reply.accept(answer == null ? null : codec.encode(answer));
        }
    };

    /**
     * Builds a dispatcher for the kind and runs it on the calling thread.
     */
    static void run(int kind, Object first, Object second) {
        new TaskDispatcher(kind, first, second).run();
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Starts the app's declared launcher activity, so the back hook is exercised through the
        // normal constructor and onCreate path.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class launcher = Class.forName(launch.getComponent().getClassName());
        host.HostActivity activity = (host.HostActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // The holder must contain the very dispatcher the activity returns, which shows the
        // ON_CREATE hook ran.
        assertSame(activity.getOnBackInvokedDispatcher(), activity.backDispatcher.onBackInvokedDispatcher);
        System.out.println("Started " + launcher.getName() + "; kind 4 gave it " + activity.getOnBackInvokedDispatcher());
    }

    TileWorker requestTile(String suffix) {
        // Overlay id "overlay" and zoom 3 are what the request should carry.
        TileWorker worker = new TileWorker(new tiles.TileHost(new MapsCallbacks(messenger, suffix), "overlay"), 3);
        // A non-null sentinel, so a null tile afterwards shows the reply really wrote null.
        worker.tile = "none";
        // Kind 8 asks for the tile at point (1, 2).
        run(8, worker, new TilePoint(1, 2));
        return worker;
    }

    @Test
    public void tileRequestSendsArgumentsAndTakesTile() {
        // A one-item reply list is a success carrying the tile.
        answer = List.of("tile");
        assertEquals("tile", requestTile("a").tile);
        // Suffix a is appended to the base channel name after a dot.
        assertEquals(List.of(TILE_CHANNEL + ".a"), channels);
        List arguments = (List) got.get(0);
        // Arguments arrive as [overlay id, point, zoom]; y of point (1, 2) is 2, and both numbers
        // compare as longs.
        assertEquals(List.of("overlay", 2L, 3L), List.of(arguments.get(0), ((TilePoint) arguments.get(1)).y, arguments.get(2)));
    }

    @Test
    public void tileErrorOrNoAnswerGivesNullTile() {
        // Three items mean an error with code, message and details, so the tile ends up null.
        answer = List.of("code", "message", "details");
        assertNull(requestTile("").tile);
        // No answer at all also leaves a null tile.
        answer = null;
        assertNull(requestTile("").tile);
        // An empty suffix leaves the channel name unchanged.
        assertEquals(List.of(TILE_CHANNEL, TILE_CHANNEL), channels);
        // The second log entry is the no-connection Exception, whose message quotes the channel
        // name.
        assertTrue(ShadowLog.getLogsForTag("TileProvider").get(1).throwable.getMessage().contains("'" + TILE_CHANNEL + "'"));
    }

    @Test
    public void eventReachesLastSinksChannel() {
        EventSink last = new EventSink(null, new MessageChannel(messenger, "events", codec, null));
        // The first sink has no channel, so emit must pass through to last.
        run(29, new EventSink(last, null), "payload");
        assertEquals(List.of("events"), channels);
        assertEquals(List.of("payload"), got);
    }

    @Test
    public void callbacksGetTheirValues() throws Exception {
        ArrayList batch = new ArrayList();
        // Kind 0 hands the batch to the relay's consumer.
        run(0, new BatchRelay(got::add), batch);
        Intent intent = new Intent("message");
        CountDownLatch latch = new CountDownLatch(1);
        // Kind 1 must leave the intent first in the background executor's intents and count the
        // latch down.
        run(1, intent, latch);
        assertSame(intent, FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor.intents.get(0));
        assertEquals(0, latch.getCount());
        // Kinds 10 and 28 pass the second argument straight to the handler.
        run(10, (tasks.IntentHandler) got::add, intent);
        state.ViewState state = new state.ViewState();
        run(28, (ui.ViewController) got::add, state);
        // got fills in call order: batch, intent, then state.
        assertEquals(List.of(batch, intent, state), got);
        KeyValues keys = new KeyValues();
        // Kind 26 stores false under the given key.
        run(26, keys, "key");
        assertEquals(Boolean.FALSE, keys.values.get("key"));
    }

    @Test
    public void listenerRemovedFromHolderAndCookies() {
        // Two listeners sit in the queue, the handler map and the cookie registry, so removing one
        // can be checked not to touch the other.
        TaskListenerImpl holder = new TaskListenerImpl();
        Object listener = new Object(), other = new Object();
        for (Object each : List.of(listener, other)) {
            holder.listenerQueue.add(each);
            holder.handlerMap.put(each, 0);
            CookieRegistry.instance.cookies.put(each, 0);
        }
        // Kind 3 removes the listener from all three places.
        run(3, holder, listener);
        assertEquals(List.of(other), new ArrayList(holder.listenerQueue));
        assertEquals(Set.of(other), holder.handlerMap.keySet());
        assertEquals(Set.of(other), CookieRegistry.instance.cookies.keySet());
        // A null listener throws NullPointerException.
        assertThrows(NullPointerException.class, () -> run(3, holder, null));
    }

    @Test
    public void jobFinishedWithoutReschedule() {
        JobInfoSchedulerService service = Robolectric.setupService(JobInfoSchedulerService.class);
        // Job id 1; returning true means the job goes on after onStartJob returns.
        assertTrue(service.onStartJob(new JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null)));
        ShadowJobService shadow = Shadow.extract(service);
        // Runs the work posted to the main looper, which is where the job gets finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getIsJobFinished());
        // Finished without asking to be rescheduled.
        assertFalse(shadow.getIsRescheduleNeeded());
    }

    @Test
    public void viewGroupTransitionEndsThenThrows() {
        // Kind 9 with a null second argument must throw NullPointerException.
        assertThrows(NullPointerException.class, () -> run(9, new FrameLayout(RuntimeEnvironment.getApplication()), null));
    }

    @Test
    public void newUserIdIsSanitizedAndWrittenOnce() throws Exception {
        File file = File.createTempFile("user", ".meta");
        // Runnable::run makes the disk worker run inline, so the write is done once run returns.
        UserInfo userInfo = new UserInfo(new workers.WorkerPool(Runnable::run), file);
        ReportController controller = new ReportController(new ReportController.Session(userInfo));
        // A leading space plus 1030 x's: trimming leaves 1030 and the cut keeps 1024.
        String id = " " + "x".repeat(1030);
        run(27, controller, id);
        assertEquals("x".repeat(1024), Files.readString(file.toPath()));
        // The mark is cleared once the id has been written.
        assertFalse(userInfo.userId.isMarked());
        file.delete();
        // The same id again causes no write, so the deleted file stays absent.
        run(27, controller, id);
        assertFalse(file.exists());
    }

    // App Check (kinds 5, 6)
    static final String TYPE = "com.google.firebase.appcheck.TOKEN_TYPE", TOKEN = "com.google.firebase.appcheck.APP_CHECK_TOKEN";
    /**
     * Each test instance opens these preferences once and shares them across its App Check checks.
     */
    final TokenStore store = new TokenStore(RuntimeEnvironment.getApplication());
    final SharedPreferences preferences = (SharedPreferences) store.preferences.get();
    /**
     * The token held before a restore, so a test can tell whether the cached token was left alone
     * or replaced.
     */
    final StoredToken kept = new StoredToken("kept", 1, 2);

    /**
     * Optionally stores a type and token, runs kind 5 on a manager holding kept, and returns what
     * the manager then caches; kind 5 must always succeed.
     */
    StoredToken restore(String type, String value) {
        if (type != null) {
            preferences.edit().putString(TYPE, type).putString(TOKEN, value).apply();
        }
        TokenManager manager = new TokenManager(store);
        manager.cachedToken = kept;
        TaskCompletionSource task = new TaskCompletionSource();
        run(5, manager, task);
        assertTrue(task.getTask().isSuccessful());
        return manager.cachedToken;
    }

    @Test
    public void savedTokenIsRestored() {
        // Kind 6 saves the token under the default type, and a later kind 5 reads back all three
        // fields.
        run(6, new TokenManager(store), new StoredToken("abc", 100, 3600));
        assertEquals("DEFAULT_APP_CHECK_TOKEN", preferences.getString(TYPE, null));
        StoredToken restored = restore(null, null);
        assertEquals(List.of("abc", 100L, 3600L), List.of(restored.token, restored.receivedAt, restored.expiresIn));
        // Saving null removes the stored token.
        run(6, new TokenManager(store), null);
        assertFalse(preferences.contains(TOKEN));
    }

    @Test
    public void storedTypeDecidesWhatIsRestored() {
        // An unknown type uses the stored string as a raw token with zero timing.
        assertEquals("raw", restore("UNKNOWN_APP_CHECK_TOKEN", "raw").token);
        // Any other type leaves kept in place and removes both entries.
        assertSame(kept, restore("OTHER", "raw"));
        assertFalse(preferences.contains(TYPE) || preferences.contains(TOKEN));
        // An unknown type with no token also leaves kept in place.
        assertSame(kept, restore("UNKNOWN_APP_CHECK_TOKEN", null));
    }

    // tasks and executors
    final ValueSource source = () -> "v";

    @Test
    public void pluginReleasedOnMainThreadOnly() throws Exception {
        PluginInstance plugin = new PluginInstance();
        PluginInstance.instances.put("p", plugin);
        TaskCompletionSource task = new TaskCompletionSource();
        // Run on another thread, kind 2 must fail with IllegalStateException and leave the task
        // incomplete.
        FutureTask other = new FutureTask(new TaskDispatcher(2, task, plugin), null);
        new Thread(other).start();
        assertTrue(assertThrows(ExecutionException.class, other::get).getCause() instanceof IllegalStateException);
        assertFalse(task.getTask().isComplete());
        // On the test's main thread it completes with null and releases the plugin.
        run(2, task, plugin);
        assertNull(task.getTask().getResult());
        assertFalse(PluginInstance.instances.containsValue(plugin));
    }

    @Test
    public void operationResultOrFailureCompletesTask() {
        TaskCompletionSource done = new TaskCompletionSource(), failed = new TaskCompletionSource();
        // Kind 11 runs the operation and completes the task with its result or its failure.
        run(11, (tasks.Operation) () -> "value", done);
        assertEquals("value", done.getTask().getResult());
        Exception failure = new Exception();
        run(11, (tasks.Operation) () -> { throw failure; }, failed);
        assertSame(failure, failed.getTask().getException());
    }

    @Test
    public void deferredProviderTakesOneSource() {
        DeferredProvider provider = new DeferredProvider();
        provider.handler = got::add;
        // Kind 14 sets the delegate and forwards the source to the handler; a second source throws
        // IllegalStateException.
        run(14, provider, source);
        assertEquals(List.of(source, source), List.of(provider.delegate, got.get(0)));
        assertThrows(IllegalStateException.class, () -> run(14, provider, source));
    }

    @Test
    public void lazyCollectionQueuesUntilMaterialized() {
        LazyCollection collection = new LazyCollection();
        // Before values exists the source is queued without being read.
        run(15, collection, source);
        assertEquals(List.of(source), collection.pending);
        collection.values = new ArrayList();
        // Once values exists the source is read at once and its value appended.
        run(15, collection, source);
        assertEquals(List.of("v"), collection.values);
    }

    @Test
    public void threadConfigAppliedBeforeRunnable() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().build();
        int[] seen = new int[1];
        // The priority is read inside the runnable, which shows it was set before the runnable
        // ran.
        run(16, new ThreadConfig(Process.THREAD_PRIORITY_BACKGROUND, policy), (Runnable) () -> seen[0] = Process.getThreadPriority(0));
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, seen[0]);
        // The policy set by the first run is still in force after a run whose config has none.
        run(16, new ThreadConfig(0, null), (Runnable) () -> { });
        assertEquals(policy.toString(), StrictMode.getThreadPolicy().toString());
    }

    @Test
    public void callableValueNullOrFailureLands() {
        CallableTask task = new CallableTask(), nullTask = new CallableTask(), failing = new CallableTask();
        run(17, (Callable) () -> "v", task);
        run(17, (Callable) () -> null, nullTask);
        // A null return is stored as NULL, so it differs from an unset value.
        assertEquals(List.of("v", futures.ResultFutures.NULL), List.of(task.result.value.get(), nullTask.result.value.get()));
        Exception failure = new Exception();
        run(17, (Callable) () -> { throw failure; }, failing);
        // The failure is recorded, and both finished tasks are marked done.
        assertSame(failure, failing.result.failure);
        assertTrue(task.result.done && failing.result.done);
    }

    @Test
    public void serialRunnerRunsTasksOneAfterAnother() {
        // The executor only collects tasks, so the test decides when each one runs.
        List<Runnable> executor = new ArrayList<>();
        SerialRunner runner = new SerialRunner(executor::add, 1);
        for (int i = 0; i < 3; i++) {
            int n = i;
            runner.submit(() -> got.add(n));
        }
        for (int ran = 0; ran < 3; ran++) {
            // Only one task is handed over at a time; running it lets the next one through.
            assertEquals(1, executor.size());
            executor.remove(0).run();
        }
        assertEquals(List.of(0, 1, 2), got);
        // The single permit is back once the queue has drained.
        assertEquals(1, runner.permits.availablePermits());
    }

    // document store client
    final SyncComponent sync = new SyncComponent(), local = new SyncComponent();
    final StoreClient client = new StoreClient();
    final MutationLog log = new MutationLog();
    final RemoteStreams streams = new RemoteStreams();
    final MessageChannel documents = new MessageChannel(null, "documents", null, null);

    {
        // sync serves as both sync engine and registry. It is backed by local, and user a is
        // current in sync, local and the log.
        client.sync = sync;
        client.local = local;
        client.registry = sync;
        sync.backing = local;
        sync.network = streams;
        sync.current = new Account("a");
        local.backing = new com.google.firebase.firestore.local.Persistence();
        local.mutations = log;
        local.documents = documents;
        local.user = new Account("a");
        log.uid = "a";
    }

    @Test
    public void clearDataDeletesDatabaseOrFails() {
        Context context = RuntimeEnvironment.getApplication();
        // The name SqlStore builds for key "key" and id "db".
        File file = context.getDatabasePath("firestore.key.db");
        context.openOrCreateDatabase(file.getName(), 0, null).close();
        FirebaseFirestore firestore = new FirebaseFirestore(context, "db", "key");
        TaskCompletionSource cleared = new TaskCompletionSource(), failed = new TaskCompletionSource();
        run(12, firestore, cleared);
        assertTrue(cleared.getTask().isSuccessful());
        assertFalse(file.exists());
        // A non-empty directory at the path survives deleteDatabase, so kind 12 fails the task
        // with StoreException.
        new File(file, "in-the-way").mkdirs();
        run(12, firestore, failed);
        assertTrue(failed.getTask().getException() instanceof StoreException);
    }

    @Test
    public void asyncListenerHandsEventOn() {
        ListenEvent event = new ListenEvent();
        // Kind 13 passes the event on to the target.
        run(13, new AsyncListener(got::add), event);
        assertEquals(List.of(event), got);
    }

    @Test
    public void awaitPendingWritesWaitsForNewestBatch() {
        TaskCompletionSource now = new TaskCompletionSource(), waiting = new TaskCompletionSource();
        // User a has no batches, so the task completes at once.
        run(19, client, now);
        assertTrue(now.getTask().isComplete());
        // Batches 6 and 7 are pending, so the task waits under the newest id, 7.
        log.batches.put("a", List.of(new BatchEntry(6, List.of()), new BatchEntry(7, List.of())));
        run(19, client, waiting);
        assertFalse(waiting.getTask().isComplete());
        assertEquals(List.of(waiting), sync.pendingWriteTasks.get(7));
    }

    @Test
    public void userChangeCancelsWaitersEmitsBothUsersKeysAndRestartsStreams() {
        // User a has a batch writing a/1 and user b one writing b/1; c/1 belongs to neither.
        DocKey keyA = new DocKey("a/1"), keyB = new DocKey("b/1");
        log.batches.put("a", List.of(new BatchEntry(1, List.of(new PendingWrite(keyA)))));
        List batchesOfB = List.of(new BatchEntry(2, List.of(new PendingWrite(keyB))));
        log.batches.put("b", batchesOfB);
        documents.held.putAll(Map.of(keyA, "docA", keyB, "docB", new DocKey("c/1"), "docC"));
        TaskCompletionSource waiting = new TaskCompletionSource();
        sync.pendingWriteTasks.put(1, new ArrayList(List.of(waiting)));
        sync.snapshotListeners.add((SyncListener) (value, error) -> got.add(value));
        streams.enabled = true;
        streams.writeStream.backoffMs = streams.watchStream.backoffMs = 5;
        // Switching from a to b cancels waiters, empties the waiter map, emits changes, moves the
        // log to b and restarts the streams with backoff reset.
        run(20, client, new Account("b"));
        assertEquals(ErrorCode.CANCELLED, ((StoreException) waiting.getTask().getException()).code);
        assertTrue(sync.pendingWriteTasks.isEmpty());
        // The changes cover pending keys of both the old and the new user, a/1 and b/1, but not
        // c/1.
        assertEquals(List.of(Map.of(keyA, "docA", keyB, "docB")), got);
        assertSame(batchesOfB, log.allBatches());
        // The online state is set to 1.
        assertEquals(1, streams.onlineState.state);
        assertTrue(streams.enabled && streams.writeStream.open && streams.watchStream.open);
        assertEquals(0, streams.writeStream.backoffMs + streams.watchStream.backoffMs);

        // Switching to the same user again emits nothing and leaves the state at 0.
        streams.onlineState.state = 0;
        streams.enabled = false;
        run(20, client, new Account("b"));
        assertEquals(List.of(1, 0), List.of(got.size(), streams.onlineState.state));
        // With no sync engine the user change fails with this message.
        client.sync = null;
        assertEquals("SyncEngine not yet initialized", assertThrows(IllegalStateException.class, () -> run(20, client, new Account("c"))).getMessage());
    }

    @Test
    public void indexConfigurationKeptForUser() {
        ArrayList configs = new ArrayList(List.of(1));
        // Kind 21 makes the list local's active indexes and stores it under uid a.
        run(21, client, configs);
        assertSame(configs, local.indexes);
        local.switchUser(new Account("b"));
        // User b has no saved configuration, so startup gives an empty list.
        new StartupStep(local, 0).run();
        assertTrue(local.indexes.isEmpty());
    }

    @Test
    public void listenerAddedIsCalledOnceAndRemoved() {
        SyncListener listener = (value, error) -> got.add(value);
        // Kind 23 registers the listener and calls it once straight away.
        run(23, client, listener);
        assertEquals(1, got.size());
        assertTrue(sync.snapshotListeners.contains(listener));
        // Kind 22 removes it again.
        run(22, client, listener);
        assertTrue(sync.snapshotListeners.isEmpty());
    }

    @Test
    public void bundleMetadataAndStreamTokenKept() {
        local.current = new BundleCache();
        bundle.BundleInfo info = new bundle.BundleInfo("b1");
        // Kind 24 saves bundle metadata into the cache held in local.current.
        run(24, local, info);
        assertSame(info, ((BundleCache) local.current).bundles.get("b1"));
        Object token = com.google.protobuf.ByteString.copyFrom(new byte[] {1});
        // Kind 25 keeps the stream token in the mutation log.
        run(25, local, token);
        assertSame(token, log.streamToken);
    }
}
