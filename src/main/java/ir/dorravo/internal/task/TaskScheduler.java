/*
 * Runs each task kind at most once at a time on the SDK executor. scheduleTask claims the kind,
 * and the result of every attempt either queues the next attempt after the retry delay or releases
 * the kind.
 */
package ir.dorravo.internal.task;

import ir.dorravo.executor.SdkExecutorKt;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import worker.Data;
import worker.Retry;

/**
 * Runs tasks on the SDK's thread, one of each kind at a time; a task that asks to retry runs again
 * after its delay with its attempt count raised.
 */
public final class TaskScheduler {
    /**
     * Kinds that have an attempt running or a retry pending, compared by the equality of their
     * TaskOptions.
     */
    private final Set<TaskOptions> running = Collections.synchronizedSet(new HashSet<>());

    public void scheduleTask(TaskOptions options) {
        // A kind that is already running is dropped, not queued.
        if (!running.add(options)) {
            return;
        }
        Map<String, Object> input = new HashMap<>();
        input.put("%max_attempts_count", options.getMaxAttemptsCount());
        SdkExecutorKt.sdkExecutor.execute(() -> run(options, new Data(input), 0));
    }

    private void run(TaskOptions options, Data input, int attempt) {
        options.newTask(input, attempt).run(result -> {
            if (result instanceof Retry) {
                // The same input Data is reused for every attempt; only the attempt number grows:
                // 0, 1, 2 and so on.
                SdkExecutorKt.sdkExecutor.scheduleDelayed(options.getRetryDelay(), () -> {
                    run(options, input, attempt + 1);
                    return Unit.INSTANCE;
                });
            } else {
                running.remove(options);
            }
        });
    }
}
