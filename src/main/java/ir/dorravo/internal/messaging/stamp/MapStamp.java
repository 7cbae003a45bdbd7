/*
 * Stamps whose data is a String-keyed map, written with Moshi's adapter for Map<String, Object>.
 * stampData is the hook: OneTime caches the first map it collects, while Dynamic keeps the base
 * behavior and collects anew on every write.
 */
package ir.dorravo.internal.messaging.stamp;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.Map;

/** A stamp written as the map it collects. */
public abstract class MapStamp extends ParcelStamp {
    public abstract Map<String, ?> collectStampData();

    protected Map<String, ?> stampData() {
        return collectStampData();
    }

    @Override
    public void toJson(Moshi moshi, JsonWriter writer) throws IOException {
        moshi.adapter(Types.newParameterizedType(Map.class, String.class, Object.class))
                .toJson(writer, stampData());
    }

    /** Collects its data once and keeps it. */
    public abstract static class OneTime extends MapStamp {
        private Map<String, ?> data;

        /**
         * Synchronized so that concurrent writes cannot each collect the data.
         */
        @Override
        protected synchronized Map<String, ?> stampData() {
            // A null result is not cached, so collection runs again on the next write.
            if (data == null) {
                data = collectStampData();
            }
            return data;
        }
    }

    /** Collects its data each time it is written. */
    public abstract static class Dynamic extends MapStamp {
    }
}
