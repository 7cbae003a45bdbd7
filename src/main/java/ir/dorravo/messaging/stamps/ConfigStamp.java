/*
 * The "config" stamp. Each call to collectStampData builds a fresh one-entry map with the current
 * time in milliseconds under "timestamp", so no value is cached between calls. INSTANCE is the
 * shared singleton.
 */
package ir.dorravo.messaging.stamps;

import ir.dorravo.internal.messaging.stamp.MapStamp;
import ir.dorravo.utils.common.TimeKt;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ConfigStamp extends MapStamp.Dynamic {
    public static final ConfigStamp INSTANCE;
    public static final String NAME;

    static {
        INSTANCE = new ConfigStamp();
        NAME = "config";
    }

    @Override
    public Map<String, Long> collectStampData() {
        Long now = TimeKt.nowMillis();
        Map<String, Long> stampData = MapsKt.mapOf(new Pair<>("timestamp", now));
        return stampData;
    }

    @Override
    public String getName() {
        return ConfigStamp.NAME;
    }
}
