/*
 * The base of the SDK's tasks. run builds a TaskResult from success, retry and failure actions
 * bound to this task and the callback, then calls the subclass's perform. The retry action gets
 * that same failure action, and any exception thrown by perform is logged and turned into that
 * failure. The input data and the attempt count are fixed at construction.
 */
package ir.dorravo.internal.task;

import executor.TaskCallback;
import ir.dorravo.internal.log.Mlog;
import ir.dorravo.task.callback.TaskFailureAction;
import ir.dorravo.task.callback.TaskRetryAction;
import ir.dorravo.task.callback.TaskSuccessAction;
import worker.Data;

/** A task of the SDK: one run of it reports success, retry or failure through its TaskResult. */
public abstract class MetrixTask {
    private final Data inputData;
    private final int runAttemptCount;

    protected MetrixTask(Data inputData, int runAttemptCount) {
        this.inputData = inputData;
        this.runAttemptCount = runAttemptCount;
    }

    public Data getInputData() {
        return inputData;
    }

    public int getRunAttemptCount() {
        return runAttemptCount;
    }

    protected abstract void perform(TaskResult result);

    /**
     * Subclasses may override this hook; the default only logs a warning.
     */
    public void onMaximumRetriesReached() {
        Mlog.INSTANCE.warn("Task", getClass().getSimpleName() + " reached its maximum attempts", null);
    }

    public void logResult(String result) {
        Mlog.INSTANCE.debug("Task", getClass().getSimpleName() + " finished: " + result);
    }

    /**
     * Final, so every run goes through this wrapping. The failure action is made first because
     * both the retry action and the catch need the same instance.
     */
    public final void run(TaskCallback callback) {
        TaskFailureAction failure = new TaskFailureAction(this, callback);
        try {
            perform(new TaskResult(new TaskSuccessAction(this, callback), new TaskRetryAction(this, failure, callback), failure));
        } catch (Exception e) {
            Mlog.INSTANCE.error("Task", getClass().getSimpleName() + " failed", e);
            failure.invoke();
        }
    }
}
