/*
 * Channel kinds whose enum names become the keys of UserAttributes' channel map.
 */
package ir.dorravo.analytics.messaging;

/** The channels through which a user may be reached. */
public enum MessageChannel {
    SMS,
    PUSH,
    EMAIL
}
