/*
 * Wraps one MessageCourier in a final field and rejects null at construction, so it can be passed
 * as one object.
 */
package ir.dorravo.messaging.registry;

import ir.dorravo.internal.messaging.message.MessageCourier;

import kotlin.jvm.internal.Intrinsics;

public final class MessageCourierHolder {
    public final MessageCourier messageCourier;

    public MessageCourierHolder(MessageCourier messageCourier) {
        Intrinsics.checkNotNullParameter(messageCourier, "messageCourier");
        this.messageCourier = messageCourier;
    }
}
