/*
 * withSubtype fills a label-to-class map that the adapter from create consults on every call.
 * Reading peeks for the label and hands the untouched reader to Moshi's adapter for the class it
 * finds. Writing does the same with the class found by walking up from the value's own class.
 */
package ir.dorravo.utils.moshi;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads a value of the base type as the subtype that its label field names, and writes it with the
 * adapter of its own class (or the nearest registered superclass), which writes the label as an
 * ordinary field. Subtypes added after an adapter was made still count.
 */
public final class RuntimeJsonAdapterFactory<T> implements JsonAdapter.Factory {
    private final Class<T> baseType;
    private final String labelKey;
    /**
     * Concurrent, so withSubtype can run while adapters read the map; a repeated label replaces
     * the earlier class.
     */
    private final Map<String, Class<? extends T>> labelToType = new ConcurrentHashMap<>();

    private RuntimeJsonAdapterFactory(Class<T> baseType, String labelKey) {
        this.baseType = baseType;
        this.labelKey = labelKey;
    }

    public static <T> RuntimeJsonAdapterFactory<T> of(Class<T> baseType, String labelKey) {
        return new RuntimeJsonAdapterFactory<>(baseType, labelKey);
    }

    public RuntimeJsonAdapterFactory<T> withSubtype(Class<? extends T> subtype, String label) {
        labelToType.put(label, subtype);
        return this;
    }

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        // Only the exact base type without qualifier annotations is handled, and returning null
        // lets Moshi try other factories. Since subtypes differ from baseType, the per-subtype
        // adapter lookups below never come back here.
        if (Types.getRawType(type) != baseType || !annotations.isEmpty()) {
            return null;
        }
        return new JsonAdapter<T>() {
            @Override
            public T fromJson(JsonReader reader) throws IOException {
                Object label = null;
                // peekJson reads from a copy, so the real reader stays at the start of the object
                // for the subtype adapter.
                JsonReader peeked = reader.peekJson();
                peeked.beginObject();
                while (peeked.hasNext()) {
                    if (peeked.nextName().equals(labelKey)) {
                        // Only the first matching field is read. A numeric label comes back as a
                        // Double, so a label of 1 is looked up as 1.0.
                        label = peeked.readJsonValue();
                        break;
                    }
                    peeked.skipValue();
                }
                // A missing label looks up the string null, so it fails below unless a subtype is
                // registered under that string.
                Class<? extends T> subtype = labelToType.get(String.valueOf(label));
                if (subtype == null) {
                    throw new JsonDataException("Unknown " + labelKey + " '" + label + "' of " + baseType.getSimpleName());
                }
                return moshi.adapter(subtype).fromJson(reader);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void toJson(JsonWriter writer, T value) throws IOException {
                Class<?> type = value.getClass();
                // containsValue scans every registered class at each step. A value of an
                // unregistered class B that extends a registered class A is written with A's
                // adapter.
                while (type != null && !labelToType.containsValue(type)) {
                    type = type.getSuperclass();
                }
                if (type == null) {
                    throw new IllegalArgumentException(value.getClass() + " is not a registered subtype of " + baseType);
                }
                moshi.adapter((Class<T>) type).toJson(writer, value);
            }
        }.nullSafe();
    }
}
