package ir.dorravo.internal;

import ir.dorravo.executor.EngineType;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the engine the SDK runs on. Once an engine is registered, later registrations are ignored.
 */
public final class EngineRegistry {
    public EngineType engine;

    /**
     * Do not set the engine type if already set
     */
    public final void registerEngine(EngineType engine) {
        Intrinsics.checkNotNullParameter(engine, "engine");
        // The first registration wins. A later call keeps the engine already set, so no later call
        // can switch engines.
        this.engine = this.engine != null ? this.engine : engine;
    }

    /**
     * Do not set the engine flavor if already set.
     * Throws if no engine type has the given flavor.
     */
    public final void registerEngine(String flavor) {
        Intrinsics.checkNotNullParameter(flavor, "flavor");
        EngineType matchedType;
        //  Obtain the matching engine type. Do not set the engine if already set.
        matchedType = this.engine;
        // The flavor is looked up only while nothing is registered, so an unknown flavor throws
        // only before the first registration.
        if (matchedType == null) {
            for (EngineType t : EngineType.values()) {
                if (Intrinsics.areEqual(t.getFlavor(), flavor)) {
                    matchedType = t;
                    break;
                }
            }
            if (matchedType == null) {
                throw new IllegalArgumentException();
            }
        }
        this.engine = matchedType;
    }

    public final String getEngineFlavor() {
        EngineType current = engine;
        // With no engine registered, the Android flavor is reported, but nothing is stored.
        return (current == null ? EngineType.ANDROID : current).getFlavor();
    }
}
