/*
 * No-argument callback that ends a task as failed: it logs "Failure" on the task, then passes a
 * new Failure to the task callback and returns Unit.
 */
package ir.dorravo.task.callback;

import executor.TaskCallback;
import ir.dorravo.internal.task.MetrixTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import worker.Failure;

public final class TaskFailureAction extends Lambda implements Function0 {
    public final MetrixTask task;
    public final TaskCallback callback;

    public TaskFailureAction(MetrixTask task, TaskCallback callback) {
        super(0);
        this.task = task;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        this.task.logResult("Failure");
        // The result is logged before the callback hears of it.
        this.callback.onResult(new Failure());
        return Unit.INSTANCE;
    }
}
