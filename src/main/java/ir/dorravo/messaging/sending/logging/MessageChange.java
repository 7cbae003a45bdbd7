/*
 * Two variants of a change to the message store: Added carries the whole stored message and
 * Removed carries only its id, so a reader must check the subclass before reading a field.
 */
package ir.dorravo.messaging.sending.logging;

import ir.dorravo.internal.messaging.message.StoredMessage;

/** A change of the message store, to be mirrored to shared preferences. */
public abstract class MessageChange {
    public static final class Added extends MessageChange {
        public final StoredMessage message;

        public Added(StoredMessage message) {
            this.message = message;
        }
    }

    public static final class Removed extends MessageChange {
        public final String id;

        public Removed(String id) {
            this.id = id;
        }
    }
}
