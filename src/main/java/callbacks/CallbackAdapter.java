/*
 * Routes a channel result by kind. Kind 2 replaces an Exception with null and forwards to another
 * adapter. Kind 3 stores the value on a TileWorker.
 */
package callbacks;

import android.util.Log;

import maps.TileWorker;

/** Takes a channel's result, or its Exception, picked by kind. */
public final class CallbackAdapter {
    public final Object target;
    public final int kind;

    public CallbackAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public void accept(Object result) {
        switch (kind) {
            case 2:
                // A failed tile request still answers the worker, with no tile.
                if (result instanceof Exception) {
                    // The Exception is logged first and then replaced by null. The value is
                    // forwarded to target, which must be a CallbackAdapter.
                    Log.e("TileProvider", "Can't get tile", (Exception) result);
                    result = null;
                }
                ((CallbackAdapter) target).accept(result);
                return;
            // Kind 3 needs a TileWorker target and stores the value, null included; any other kind
            // ignores the result.
            case 3:
                ((TileWorker) target).tile = result;
                return;
        }
    }
}
