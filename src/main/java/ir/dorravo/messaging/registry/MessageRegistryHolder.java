/*
 * Wraps one MessageRegistry in a final field and rejects null at construction, so it can be handed
 * on as one object.
 */
package ir.dorravo.messaging.registry;

import ir.dorravo.internal.messaging.message.MessageRegistry;

import kotlin.jvm.internal.Intrinsics;

public final class MessageRegistryHolder {
    public final MessageRegistry messageRegistry;

    public MessageRegistryHolder(MessageRegistry messageRegistry) {
        Intrinsics.checkNotNullParameter(messageRegistry, "messageRegistry");
        this.messageRegistry = messageRegistry;
    }
}
