/*
 * Wraps three callbacks so that a running task reports its outcome by calling success, retry or
 * failure. Each of these runs its callback at once, on the calling thread.
 */
package ir.dorravo.internal.task;

import kotlin.jvm.functions.Function0;

/** Lets a running task report how it ended. */
public final class TaskResult {
    private final Function0<?> onSuccess;
    private final Function0<?> onRetry;
    private final Function0<?> onFailure;

    public TaskResult(Function0<?> onSuccess, Function0<?> onRetry, Function0<?> onFailure) {
        this.onSuccess = onSuccess;
        this.onRetry = onRetry;
        this.onFailure = onFailure;
    }

    public void success() {
        onSuccess.invoke();
    }

    public void retry() {
        onRetry.invoke();
    }

    public void failure() {
        onFailure.invoke();
    }
}
