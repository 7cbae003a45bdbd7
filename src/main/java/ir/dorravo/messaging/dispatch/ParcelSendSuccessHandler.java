/*
 * One-argument callback for a successful parcel send. The response object is only null-checked;
 * then the parcel's messages go to the dispatcher's onParcelSent and the task result is marked a
 * success.
 */
package ir.dorravo.messaging.dispatch;

import ir.dorravo.internal.task.TaskResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ParcelSendSuccessHandler extends Lambda implements Function1 {
    public final ParcelDispatcher dispatcher;
    public final MetaDataParcel parcel;
    public final TaskResult result;

    public ParcelSendSuccessHandler(ParcelDispatcher dispatcher, MetaDataParcel parcel, TaskResult result) {
        super(1);
        this.dispatcher = dispatcher;
        this.parcel = parcel;
        this.result = result;
    }

    @Override
    public Object invoke(Object object) {
        // Only the argument's presence matters here; a null value throws before anything is
        // reported or marked.
        Intrinsics.checkNotNullParameter(object, "it");
        ParcelDispatcher.onParcelSent(dispatcher, parcel.messages);
        result.success();

        return Unit.INSTANCE;
    }
}
