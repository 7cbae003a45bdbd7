/*
 * One-argument callback that receives the Throwable from a failed parcel send. It logs a warning
 * under the "Messaging" tag with the parcel's message count and the error's localized message,
 * then asks the task result to retry.
 */
package ir.dorravo.messaging.dispatch;

import ir.dorravo.internal.log.Mlog;
import ir.dorravo.internal.messaging.message.Message;
import ir.dorravo.internal.task.TaskResult;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ParcelSendFailureHandler extends Lambda implements Function1 {
    public final ParcelDispatcher dispatcher;
    public final MetaDataParcel parcel;
    public final TaskResult result;

    public ParcelSendFailureHandler(ParcelDispatcher dispatcher, MetaDataParcel parcel, TaskResult result) {
        super(1);
        this.dispatcher = dispatcher;
        this.parcel = parcel;
        this.result = result;
    }

    @Override
    public Object invoke(Object object) {
        // The cast comes first, so an argument that is not a Throwable fails with
        // ClassCastException, and a null one fails the check below.
        Throwable t = (Throwable) object;
        Intrinsics.checkNotNullParameter(t, "it");
        List<Message> messages = this.parcel.messages;
        // "Cause" is null when the Throwable carries no message; the Throwable itself is also
        // passed, so its stack trace is kept.
        Mlog.INSTANCE.warn("Messaging", "Parcel sending failed, scheduling a retry", t,
                new Pair("Event Count", messages.size()),
                new Pair("Cause", t.getLocalizedMessage()));
        // Every failure handled here leads to retry.
        this.result.retry();

        return Unit.INSTANCE;
    }
}
