/*
 * Callback that appends every MessageChange it receives to the list given at construction.
 * MessageStore subscribes it to its change relay and gives the same list to ChangePersister, which
 * later writes out the list and clears it.
 */
package ir.dorravo.internal.messaging.message;

import kotlin.jvm.functions.Function1;

import ir.dorravo.messaging.sending.logging.MessageChange;

import java.util.List;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class ChangeCollector extends Lambda implements Function1 {
    public final List<MessageChange> changes;

    public ChangeCollector(List<MessageChange> list) {
        super(1);
        this.changes = list;
    }

    @Override
    public final Object invoke(Object obj) {
        MessageChange messageChange = (MessageChange) obj;
        Intrinsics.checkNotNullParameter(messageChange, "it");
        // Each change is added in arrival order, so the persister replays the changes in that
        // order.
        changes.add(messageChange);
        return Unit.INSTANCE;
    }
}
