/*
 * Sets up polymorphic JSON handling for messages. One runtime factory picks a Message subclass
 * from the "type" field, and another picks a SystemEvent subclass from the "event" field.
 * register() installs both factories into the shared MetrixMoshi. withCustomMessage and
 * withSystemEvent add further subtypes to the same factory objects.
 */
package ir.dorravo.internal.messaging.message;

import com.squareup.moshi.Moshi;

import kotlin.jvm.functions.Function1;

import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.utils.moshi.RuntimeJsonAdapterFactory;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

/**
 * This class register all message types that used in messaging module
 */
public final class MessageRegistry {
    public final MetrixMoshi moshi;

    public final RuntimeJsonAdapterFactory<Message> messageFactory;

    public final RuntimeJsonAdapterFactory<SystemEvent> systemEventFactory;

    public MessageRegistry(MetrixMoshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        this.moshi = moshi;

        // The value of a message's "type" field selects which registered Message class is used.
        messageFactory = RuntimeJsonAdapterFactory.of(Message.class, "type");

        systemEventFactory = RuntimeJsonAdapterFactory.of(SystemEvent.class, "event");

        // A message whose type is "systemEvent" is handed to SystemEvent, which is then resolved
        // again through the "event" field by systemEventFactory.
        messageFactory.withSubtype(SystemEvent.class, "systemEvent");
    }

    public final void register() {
        // Adds both runtime factories to the Moshi builder
        final class FactoryInstaller extends Lambda implements Function1 {
            FactoryInstaller() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                Moshi.Builder builder = (Moshi.Builder) o;
                Intrinsics.checkNotNullParameter(builder, "it");
                builder.add(messageFactory);
                builder.add(systemEventFactory);
                return Unit.INSTANCE;
            }
        }
        // enhance supplies a Moshi.Builder to the installer, which adds the message factory first
        // and the system event factory second.
        moshi.enhance(new FactoryInstaller());
    }

    public final <T extends Message> void withCustomMessage(String label, Class<T> type) {
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(type, "type");
        // label becomes the "type" value mapped to this class in the same factory object that
        // register() installs.
        messageFactory.withSubtype(type, label);
    }

    public final <T extends SystemEvent> void withSystemEvent(String event, Class<T> type) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(type, "type");
        // event becomes the "event" value that selects this SystemEvent class.
        systemEventFactory.withSubtype(type, event);
    }
}
