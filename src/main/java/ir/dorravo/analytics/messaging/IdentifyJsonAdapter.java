/*
 * Converts Identify objects to and from JSON objects with the keys identity, event, id, signature,
 * time and type, using Moshi adapters fetched once in the constructor. Reading matches each name
 * against a prebuilt options table and collects the values into locals. It then builds the
 * Identify through either its one-argument constructor or a reflective constructor taking a mask,
 * and finally applies every value that was read through setters. Writing always emits all six keys
 * in a fixed order. Reflection and reader exceptions leave fromJson unchecked through rethrow.
 */
package ir.dorravo.analytics.messaging;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import ir.dorravo.utils.common.Time;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Set;
import java.util.Objects;

import com.squareup.moshi.internal.Util;

public final class IdentifyJsonAdapter extends JsonAdapter<Identify> {
    /**
     * Looked up on first use and cached. Being volatile, a value stored by one thread is seen by
     * others; a race only repeats the same lookup.
     */
    private volatile Constructor<Identify> constructorRef;
    /**
     * Both string adapters come from the same Moshi lookup; null rejection for event, id and type
     * is done by hand in fromJson.
     */
    private final JsonAdapter<String> nullableStringAdapter;
    private final JsonAdapter<String> stringAdapter;
    private final JsonAdapter<Time> timeAdapter;
    /**
     * Index order here must match the switch cases 0 to 5 in fromJson; reordering would assign
     * values to the wrong fields.
     */
    private final JsonReader.Options options = JsonReader.Options.of("identity", "event", "id", "signature", "time", "type");

    public IdentifyJsonAdapter(Moshi moshi) {
        Set<Annotation> noAnnotations = Collections.emptySet();
        this.nullableStringAdapter = moshi.adapter(String.class, noAnnotations, "identity");
        this.stringAdapter = moshi.adapter(String.class, noAnnotations, "event");
        this.timeAdapter = moshi.adapter(Time.class, noAnnotations, "time");
    }

    @Override
    public Identify fromJson(JsonReader reader) {
        try {
            reader.beginObject();
            String identity = null;
            // Bit 0 is cleared once "identity" was read; -2 means the plain constructor can be used
            int mask = -1;
            String event = null;
            String id = null;
            String signature = null;
            Time time = null;
            String type = null;
            boolean signatureSet = false;
            while (reader.hasNext()) {
                // selectName returns the position of the name in options, or -1 for any key not
                // listed.
                switch (reader.selectName(this.options)) {
                    case -1:
                        reader.skipName();
                        reader.skipValue();
                        break;
                    case 0:
                        identity = this.nullableStringAdapter.fromJson(reader);
                        // Clears bit 0 even when the JSON value was null, so an explicit null
                        // identity counts as present: -1 & -2 gives -2.
                        mask &= -2;
                        break;
                    case 1:
                        event = this.stringAdapter.fromJson(reader);
                        if (event == null) {
                            // An explicit null for a required key fails the whole parse instead of
                            // leaving the field unset.
                            throw Util.unexpectedNull("event", "event", reader);
                        }
                        break;
                    case 2:
                        id = this.stringAdapter.fromJson(reader);
                        if (id == null) {
                            throw Util.unexpectedNull("id", "id", reader);
                        }
                        break;
                    case 3:
                        signature = this.nullableStringAdapter.fromJson(reader);
                        // Signature may legitimately be null, so this flag is the only way to tell
                        // an explicit null from an absent key.
                        signatureSet = true;
                        break;
                    case 4:
                        time = this.timeAdapter.fromJson(reader);
                        if (time == null) {
                            throw Util.unexpectedNull("time", "time", reader);
                        }
                        break;
                    case 5:
                        type = this.stringAdapter.fromJson(reader);
                        if (type == null) {
                            throw Util.unexpectedNull("type", "type", reader);
                        }
                        break;
                }
            }
            reader.endObject();
            Identify identify = null;
            // Reaches -2 only when identity appeared; otherwise the untouched -1 mask goes to the
            // reflective constructor.
            if (mask == -2) {
                identify = new Identify(identity);
            } else {
                Constructor<Identify> constructor = this.constructorRef;
                if (constructor == null) {
                    constructor = Identify.class.getDeclaredConstructor(String.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                    this.constructorRef = constructor;
                }
                // The trailing null fills the marker parameter, which exists only to select this
                // constructor signature.
                identify = constructor.newInstance(identity, Integer.valueOf(mask), null);
            }
            // Read values are never null here, so null means the key was absent and the
            // constructed object's own value is kept.
            identify.setEvent(event == null ? identify.getEvent() : event);
            identify.setId(id == null ? identify.getId() : id);
            identify.setSignature(signatureSet ? signature : identify.getSignature());
            identify.setTime(time == null ? identify.getTime() : time);
            identify.setType(type == null ? identify.getType() : type);
            return identify;
        } catch (Throwable thrown) {
            // Everything, including checked IOException and reflection exceptions, is rethrown as
            // the same object without wrapping.
            throw rethrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, Identify value_) throws IOException {
        // Null input is rejected up front; nullable writes need the nullSafe wrapper.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("identity");
        // Identity is read straight from the field, while the other five keys go through getters.
        this.nullableStringAdapter.toJson(writer, value_.identity);
        writer.name("event");
        this.stringAdapter.toJson(writer, value_.getEvent());
        writer.name("id");
        this.stringAdapter.toJson(writer, value_.getId());
        writer.name("signature");
        this.nullableStringAdapter.toJson(writer, value_.getSignature());
        writer.name("time");
        this.timeAdapter.toJson(writer, value_.getTime());
        writer.name("type");
        this.stringAdapter.toJson(writer, value_.getType());
        writer.endObject();
    }

    @Override
    public String toString() {
        return new StringBuilder(30).append("GeneratedJsonAdapter(Identify)").toString();
    }

    // Rethrows checked exceptions (e.g. from reflection) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown unchanged. The RuntimeException
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
