/*
 * Reads and writes a JSON object as a LinkedHashMap<String, Object> by handing the work to Moshi's
 * own Map<String, Object> adapter. On reading, the decoded map is copied into a new LinkedHashMap.
 * The static factory creates an adapter only when the requested raw type is LinkedHashMap and
 * returns null for any other type.
 */
package ir.dorravo.internal;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;


public final class LinkedHashMapJsonAdapter extends JsonAdapter<LinkedHashMap<String, Object>> {
    private final JsonAdapter<Map<String, Object>> delegate;

    public LinkedHashMapJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");

        //  Initialize the adapter
        delegate = moshi.adapter(Types.newParameterizedType(Map.class, String.class, Object.class), Collections.emptySet(), null);
    }

    /**
     * A method reference to createAdapter, so each matching lookup builds a new adapter from the
     * Moshi instance doing the lookup.
     */
    private static JsonAdapter.Factory FACTORY = LinkedHashMapJsonAdapter::createAdapter;

    public static final Companion Companion = new Companion();

    @Override // com.squareup.moshi.JsonAdapter
    public LinkedHashMap<String, Object> fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Map it = delegate.fromJson(reader);
        // A JSON null decodes to a null map and is returned as null; otherwise the copy keeps the
        // delegate's key order.
        return it == null ? null : new LinkedHashMap(it);
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, LinkedHashMap<String, Object> value) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A LinkedHashMap is a Map, so it is written unchanged by the delegate.
        delegate.toJson(writer, value);
    }

    public static final class Companion {
        public final JsonAdapter.Factory getFactory() {
            return LinkedHashMapJsonAdapter.getFactory();
        }
    }

    public static final JsonAdapter createAdapter(Type type, Set annotations, Moshi moshi) {
        LinkedHashMapJsonAdapter adapter;
        // Only the raw class is compared, so the type arguments of the requested LinkedHashMap
        // play no part in the match.
        if (Intrinsics.areEqual(Types.getRawType(type), LinkedHashMap.class)) {
            Intrinsics.checkNotNull(moshi, "moshi");
            adapter = new LinkedHashMapJsonAdapter(moshi);
        } else {
            // Returning null tells Moshi this factory does not handle the type.
            adapter = null;
        }
        return adapter;
    }

    public static final JsonAdapter.Factory getFactory() {
        return FACTORY;
    }
}
