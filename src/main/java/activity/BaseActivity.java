/*
 * Activity that reports its own lifecycle through a LifecycleRegistry and copies the framework's
 * back-invoked dispatcher into a BackDispatcher holder. onLifecycleEvent is the callback that
 * fills that holder, and onCreate is what fires the ON_CREATE event it waits for. Anything reading
 * backDispatcher before onCreate finds it still null.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.dispatch.TaskDispatcher;

public class BaseActivity extends Activity implements LifecycleOwner {
    public final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    public final BackDispatcher backDispatcher = new BackDispatcher();

    public BaseActivity() {
        // Kind 4 hooks the back dispatcher to this activity's lifecycle.
        new TaskDispatcher(4, this, backDispatcher).run();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent only after super.onCreate, so ON_CREATE observers run against an activity the
        // framework has already created.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /**
     * Only ON_CREATE writes the holder, and each ON_CREATE overwrites it; every other event leaves
     * it unchanged.
     */
    public static void onLifecycleEvent(BackDispatcher backDispatcher, BaseActivity activity, LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            backDispatcher.onBackInvokedDispatcher = activity.getOnBackInvokedDispatcher();
        }
    }
}
