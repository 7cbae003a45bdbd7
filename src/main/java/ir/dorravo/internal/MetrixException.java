/*
 * A checked exception carrying only a message and no cause.
 */
package ir.dorravo.internal;

public class MetrixException extends Exception {
    public MetrixException(String message) {
        super(message);
    }
}
