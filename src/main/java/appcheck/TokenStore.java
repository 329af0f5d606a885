/*
 * Supplies the App Check preferences lazily: the SharedPreferences are opened on the first get,
 * not at construction.
 */
package appcheck;

import android.content.Context;

import components.LazyValue;
import logging.Logger;

public final class TokenStore {
    public static final Logger logger = new Logger("TokenStore");
    public final LazyValue preferences;

    public TokenStore(Context context) {
        preferences = new LazyValue(() -> context.getSharedPreferences("com.google.firebase.appcheck.store", Context.MODE_PRIVATE));
    }
}
