/*
 * Wraps one StampRegistry in a final field and rejects null at construction, so it can be passed
 * as one object.
 */
package ir.dorravo.messaging.registry;

import ir.dorravo.internal.messaging.stamp.StampRegistry;

import kotlin.jvm.internal.Intrinsics;

public final class StampRegistryHolder {
    public final StampRegistry stampRegistry;

    public StampRegistryHolder(StampRegistry stampRegistry) {
        Intrinsics.checkNotNullParameter(stampRegistry, "stampRegistry");
        this.stampRegistry = stampRegistry;
    }
}
