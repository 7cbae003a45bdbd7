/*
 * A message of type "revenue". It carries one of slug or name, the amount as a double, and a
 * currency that is null when the caller gives none.
 */
package ir.dorravo.analytics.messaging;

import ir.dorravo.internal.messaging.message.Message;

/** A revenue event, named by its slug or by its name. */
public final class Revenue extends Message {
    public final String slug;
    public final String name;
    public final double revenue;
    public final RevenueCurrency currency;

    public Revenue(String slug, String name, double revenue, RevenueCurrency currency) {
        super("revenue");
        this.slug = slug;
        this.name = name;
        this.revenue = revenue;
        this.currency = currency;
    }
}
