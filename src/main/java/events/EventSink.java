/*
 * A chain of sinks: emit follows next links to the last sink, and only that sink's channel sends
 * the payload, with no reply handler.
 */
package events;

import channels.MessageChannel;

public final class EventSink {
    public final EventSink next;
    public final MessageChannel channel;

    public EventSink(EventSink next, MessageChannel channel) {
        this.next = next;
        this.channel = channel;
    }

    public void emit(Object payload) {
        if (next != null) {
            next.emit(payload);
        } else {
            channel.send(payload, null);
        }
    }
}
