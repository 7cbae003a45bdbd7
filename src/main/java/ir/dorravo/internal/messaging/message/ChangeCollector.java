package ir.dorravo.internal.messaging.message;

import functions.UnaryFunction;

import ir.dorravo.messaging.sending.logging.MessageChange;

import java.util.List;

import lambdas.FunctionBase;

import lang.UnitValue;

import nullness.NullChecks;

/**
 * Appends every change to the list shared with ChangePersister, which empties the list after
 * persisting it.
 */
public final class ChangeCollector extends FunctionBase implements UnaryFunction {
    public final List<MessageChange> changes;

    public ChangeCollector(List<MessageChange> list) {
        super(1);
        this.changes = list;
    }

    @Override
    public final Object invoke(Object obj) {
        MessageChange messageChange = (MessageChange) obj;
        NullChecks.checkParameter(messageChange, "it");
        changes.add(messageChange);
        return UnitValue.INSTANCE;
    }
}
