/*
 * A process-wide singleton that maps a class to its one component; the concurrent map allows
 * registration and lookup from different threads.
 */
package ir.dorravo.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the SDK's components by their class, once their modules have started. */
public final class MetrixInternals {
    public static final MetrixInternals INSTANCE = new MetrixInternals();

    private final Map<Class<?>, Object> components = new ConcurrentHashMap<>();

    private MetrixInternals() {
    }

    /**
     * Returns null when nothing is registered for the type; registering again replaces the earlier
     * component.
     */
    public <T> T getComponent(Class<T> type) {
        return type.cast(components.get(type));
    }

    public <T> void registerComponent(Class<T> type, T component) {
        components.put(type, component);
    }
}
