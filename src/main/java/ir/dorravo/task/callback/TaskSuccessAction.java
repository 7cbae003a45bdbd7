/*
 * No-argument callback that ends a task as succeeded: it logs "Success" on the task and passes a
 * Success carrying Data.EMPTY to the callback.
 */
package ir.dorravo.task.callback;

import executor.TaskCallback;
import ir.dorravo.internal.task.MetrixTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import worker.Data;
import worker.Success;

public final class TaskSuccessAction extends Lambda implements Function0 {
    public final MetrixTask task;
    public final TaskCallback callback;

    public TaskSuccessAction(MetrixTask task, TaskCallback callback) {
        super(0);
        this.task = task;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        this.task.logResult("Success");
        // The task produces no output values, so the result carries the empty Data.
        this.callback.onResult(new Success(Data.EMPTY));
        return Unit.INSTANCE;
    }
}
