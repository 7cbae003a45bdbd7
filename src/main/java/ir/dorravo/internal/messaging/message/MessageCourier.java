/*
 * CoreComponent hands out its ParcelDispatcher as this, for analytics to send through.
 */
package ir.dorravo.internal.messaging.message;

import ir.dorravo.internal.messaging.SendPriority;

/** Takes a new message to be sent. */
public interface MessageCourier {
    void newMessage(Message message, SendPriority priority);
}
