/*
 * A checked exception that takes both a message and its cause.
 */
package ir.dorravo.internal.messaging.message;

public class MessageRestoreException extends Exception {
    public MessageRestoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
