/*
 * A message of type "event". MetrixAnalytics fills either the slug or the name and leaves the
 * other null; attributes may also be null.
 */
package ir.dorravo.analytics.messaging;

import ir.dorravo.internal.messaging.message.Message;

import java.util.Map;

/** An event of the app's own, named by its slug or by its name. */
public final class CustomEvent extends Message {
    public final String slug;
    public final String name;
    public final Map<String, Object> attributes;

    public CustomEvent(String slug, String name, Map<String, Object> attributes) {
        super("event");
        this.slug = slug;
        this.name = name;
        this.attributes = attributes;
    }
}
