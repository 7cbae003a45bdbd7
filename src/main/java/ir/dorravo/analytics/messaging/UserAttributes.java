/*
 * A message of type "userAttributes" with three maps. MetrixAnalytics.User fills exactly one map
 * per message, with a single entry, and leaves the other two null. Channel values are booleans
 * keyed by MessageChannel names.
 */
package ir.dorravo.analytics.messaging;

import ir.dorravo.internal.messaging.message.Message;

import java.util.Map;

/** Changes of the user's attributes: known ones, channel states and the app's custom ones apart. */
public final class UserAttributes extends Message {
    public final Map<String, Object> attributes;
    public final Map<String, Boolean> channels;
    public final Map<String, Object> customAttributes;

    public UserAttributes(Map<String, Object> attributes, Map<String, Boolean> channels, Map<String, Object> customAttributes) {
        super("userAttributes");
        this.attributes = attributes;
        this.channels = channels;
        this.customAttributes = customAttributes;
    }
}
