/*
 * Analytics uses IMMEDIATE for revenues and WHENEVER for everything else.
 */
package ir.dorravo.internal.messaging;

/** How soon a message is to be sent: later ones rank higher. */
public enum SendPriority {
    WHENEVER,
    IMMEDIATE
}
