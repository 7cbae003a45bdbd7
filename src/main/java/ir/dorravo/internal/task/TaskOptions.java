/*
 * Describes one kind of task to TaskScheduler, which builds each attempt through newTask and reads
 * the attempt limit and retry wait from here.
 */
package ir.dorravo.internal.task;

import ir.dorravo.utils.common.Time;
import worker.Data;

/** A kind of task: how to make one, how often it may be tried and how long a retry waits. */
public interface TaskOptions {
    MetrixTask newTask(Data inputData, int runAttemptCount);

    int getMaxAttemptsCount();

    Time getRetryDelay();
}
