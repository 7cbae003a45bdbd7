/*
 * Callback run when a task asks to be retried. It reads the task's attempt limit from its input
 * data and normally reports Retry to the callback. Once the limit is reached, it instead calls
 * onMaximumRetriesReached and runs the given failure action, and no Retry is sent.
 */
package ir.dorravo.task.callback;

import executor.TaskCallback;
import ir.dorravo.internal.task.MetrixTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import worker.Retry;

public final class TaskRetryAction extends Lambda implements Function0 {
    public final MetrixTask task;
    public final Function0 failureAction;
    public final TaskCallback callback;

    public TaskRetryAction(MetrixTask task, Function0 failureAction, TaskCallback callback) {
        super(0);
        this.task = task;
        this.failureAction = failureAction;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        // A max attempts count of -1 means the task may retry without limit
        Object maxAttempts = this.task.getInputData().values.get("%max_attempts_count");
        // A missing or non-Integer limit also means no limit, so the task is retried.
        if(maxAttempts instanceof Integer) {
            int maxAttemptsCount = ((Integer)maxAttempts).intValue();
            if(maxAttemptsCount != -1) {
                // The count covers the runs so far plus the current one; for example, with a limit
                // of 3 and getRunAttemptCount() at 2, 3 >= 3 stops the retries.
                int attemptCount = this.task.getRunAttemptCount() + 1;
                maxAttempts = this.task.getInputData().values.get("%max_attempts_count");
                if(attemptCount >= (maxAttempts instanceof Integer ? ((Integer)maxAttempts).intValue() : -1)) {
                    this.task.onMaximumRetriesReached();
                    // The failure action reports the final result in place of Retry, so the method
                    // returns right after it.
                    this.failureAction.invoke();
                    return Unit.INSTANCE;
                }
            }
        }
        this.task.logResult("Retry");
        this.callback.onResult(new Retry());
        return Unit.INSTANCE;
    }
}
