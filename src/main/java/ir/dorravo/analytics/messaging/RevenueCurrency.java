/*
 * The currencies a Revenue may name; its currency field stays null when none is given.
 */
package ir.dorravo.analytics.messaging;

public enum RevenueCurrency {
    IRR,
    USD,
    EUR
}
