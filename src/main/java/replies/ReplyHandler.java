/*
 * Kind 3 turns Dart's reply list into what its callback receives. A null list, meaning nobody
 * answered, becomes an Exception that names the channel.
 */
package replies;

import java.util.List;

import callbacks.CallbackAdapter;

/** Turns Dart's answer into a result or an Exception, picked by kind. */
public final class ReplyHandler {
    public final int kind;
    public final CallbackAdapter callback;
    public final String channelName;

    public ReplyHandler(int kind, CallbackAdapter callback, String channelName) {
        this.kind = kind;
        this.callback = callback;
        this.channelName = channelName;
    }

    public void reply(Object answer) {
        switch (kind) {
            case 3:
                // For example, [tile] gives tile, and [code, message, details] gives an Exception
                // "code: message" with the details dropped. An empty list throws
                // IndexOutOfBoundsException.
                List list = (List) answer;
                // One item is the result; more are an error's code, message and details.
                callback.accept(list == null ? new Exception("Unable to establish connection on channel: '" + channelName + "'.")
                        : list.size() > 1 ? new Exception(list.get(0) + ": " + list.get(1)) : list.get(0));
                return;
        }
    }
}
