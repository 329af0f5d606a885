/*
 * Tag holder plus a static formatter that writes to the Android log at a priority relative to
 * DEBUG.
 */
package logging;

import android.util.Log;

public final class Logger {
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    /** Levels count up from Log.DEBUG. */
    public static void log(int level, String tag, String format, Object... args) {
        // For example, level 0 logs at Log.DEBUG (3) and level 3 at Log.ERROR (6).
        Log.println(Log.DEBUG + level, tag, String.format(format, args));
    }
}
