/*
 * A Result marking a failed run, which TaskScheduler treats as final and does not retry.
 */
package worker;

public final class Failure extends Result {
}
