/*
 * Receives the Result of each task run; MetrixTask.run passes it to its actions.
 */
package executor;

import worker.Result;

/** Told the result of each run of a task. */
public interface TaskCallback {
    void onResult(Result result);
}
