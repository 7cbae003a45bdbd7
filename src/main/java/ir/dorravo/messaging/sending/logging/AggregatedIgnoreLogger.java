/*
 * Fills in an aggregated log entry about messages that were dropped because too many of one type
 * are already pending. Given the aggregated item, it sets a message with the number of merged logs
 * and the message's type. It then attaches the store's pending count for that type as "Pending
 * Count".
 */
package ir.dorravo.messaging.sending.logging;

import ir.dorravo.internal.log.MetrixLogger;
import ir.dorravo.internal.messaging.message.Message;
import ir.dorravo.internal.messaging.message.MessageStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AggregatedIgnoreLogger extends Lambda implements Function1 {
    public final Message message;
    public final MessageStore store;

    public AggregatedIgnoreLogger(Message message, MessageStore store) {
        super(1);
        this.message = message;
        this.store = store;
    }

    @Override
    public Object invoke(Object object) {
        MetrixLogger.AggregatedLogItem aggregatedLogItem = (MetrixLogger.AggregatedLogItem)object;
        // The item is the receiver of the aggregate block, hence the "$this$aggregate" parameter
        // name.
        Intrinsics.checkNotNullParameter(aggregatedLogItem, "$this$aggregate");
        StringBuilder sb = new StringBuilder();
        sb.append("Ignoring ");
        // This is the number of logs folded into this item; for example, 3 merged logs give
        // "Ignoring 3 messages with type …".
        sb.append(aggregatedLogItem.getLogs().size());
        sb.append(" messages with type ");
        sb.append(this.message.getType());
        sb.append(", too many messages of this type are already pending");
        aggregatedLogItem.message(sb.toString());
        // The pending count is read from the store when this block runs, not when each message was
        // ignored.
        aggregatedLogItem.withData("Pending Count", this.store.metricCounts.get(this.message.getType()));
        return Unit.INSTANCE;
    }
}
