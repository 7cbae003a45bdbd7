/*
 * Pairs a message with the priority it was queued with; both fields are final, but the message's
 * own setters still work.
 */
package ir.dorravo.internal.messaging.message;

import ir.dorravo.internal.messaging.SendPriority;

/** A message as the store keeps it, with the priority it was sent with. */
public final class StoredMessage {
    public final Message message;
    public final SendPriority priority;

    public StoredMessage(Message message, SendPriority priority) {
        this.message = message;
        this.priority = priority;
    }
}
