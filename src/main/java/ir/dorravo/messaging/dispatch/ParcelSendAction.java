/*
 * No-argument callback for a finished parcel send. It reports the parcel's messages to the
 * dispatcher's static onParcelSent, then marks the task result as a success and returns Unit.
 */
package ir.dorravo.messaging.dispatch;

import ir.dorravo.internal.task.TaskResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ParcelSendAction extends Lambda implements Function0 {
    public final ParcelDispatcher dispatcher;
    public final MetaDataParcel parcel;
    public final TaskResult result;

    public ParcelSendAction(ParcelDispatcher dispatcher, MetaDataParcel parcel, TaskResult result) {
        super(0);
        this.dispatcher = dispatcher;
        this.parcel = parcel;
        this.result = result;
    }

    @Override
    public Object invoke() {
        ParcelDispatcher.onParcelSent(dispatcher, parcel.messages);
        // Success is signalled only after the messages have been reported.
        result.success();

        return Unit.INSTANCE;
    }
}
