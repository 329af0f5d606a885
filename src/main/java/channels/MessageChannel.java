/*
 * Encodes each message with the codec and sends it to the messenger under the channel's name. Any
 * reply is decoded before it reaches a ReplyHandler. The held map is a sorted key-to-document
 * store that lookup reads.
 */
package channels;

import java.util.Map;
import java.util.TreeMap;

import replies.ReplyHandler;
import sorted.SortedKeySet;

/** A channel to Dart; as the local store's documents it holds documents by key. */
public final class MessageChannel {
    public final Messenger messenger;
    public final String name;
    public final Codec codec;
    public final TreeMap held = new TreeMap();

    public MessageChannel(Messenger messenger, String name, Codec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(Object message, ReplyHandler reply) {
        // Without a handler no reply callback is passed at all. A null answer reaches the handler
        // as null without being decoded.
        messenger.send(name, codec.encode(message), reply == null ? null : answer -> reply.reply(answer == null ? null : codec.decode(answer)));
    }

    public Map lookup(SortedKeySet keys) {
        // Works on a copy, so retainAll trims only the result and held keeps every entry;
        // requested keys absent from held simply do not appear.
        TreeMap found = new TreeMap(held);
        found.keySet().retainAll(keys.keys);
        return found;
    }
}
