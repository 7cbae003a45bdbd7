/*
 * Registers the analytics message kinds with the core component's MessageRegistry: "event",
 * "revenue" and "userAttributes" as custom messages, and "identify" as a system event. It reads
 * the core from MetrixInternals, so it must run after the core initializer, which
 * SdkInitializerProvider lists as its dependency.
 */
package ir.dorravo.analytics;

import android.content.Context;

import ir.dorravo.analytics.messaging.CustomEvent;
import ir.dorravo.analytics.messaging.Identify;
import ir.dorravo.analytics.messaging.Revenue;
import ir.dorravo.analytics.messaging.UserAttributes;
import ir.dorravo.di.CoreComponent;
import ir.dorravo.initializer.ComponentInitializer;
import ir.dorravo.internal.MetrixInternals;
import ir.dorravo.internal.messaging.message.MessageRegistry;

/** Starts the analytics module: registers its message types. */
public final class AnalyticsInitializer implements ComponentInitializer {
    @Override
    public void initialize(Context context) {
        // getComponent returns null if no core is registered, and this call would then throw.
        MessageRegistry registry = MetrixInternals.INSTANCE.getComponent(CoreComponent.class).messageRegistry();
        registry.withCustomMessage("event", CustomEvent.class);
        registry.withCustomMessage("revenue", Revenue.class);
        registry.withCustomMessage("userAttributes", UserAttributes.class);
        registry.withSystemEvent("identify", Identify.class);
    }
}
