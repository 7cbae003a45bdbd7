/*
 * An unchecked exception that carries another throwable, unchanged, as its cause.
 */
package ir.dorravo;

/** Wraps an error that escaped a task on the SDK's thread. */
public class MetrixUnhandledException extends RuntimeException {
    public MetrixUnhandledException(Throwable cause) {
        super(cause);
    }
}
