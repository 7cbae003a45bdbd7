/*
 * A Result asking TaskScheduler to rerun the task after its retry delay.
 */
package worker;

public final class Retry extends Result {
}
