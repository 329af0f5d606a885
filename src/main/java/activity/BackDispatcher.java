/*
 * Mutable holder for an activity's back-invoked dispatcher, filled after ON_CREATE.
 */
package activity;

import android.window.OnBackInvokedDispatcher;

public final class BackDispatcher {
    public OnBackInvokedDispatcher onBackInvokedDispatcher;
}
