package ir.dorravo.analytics.messaging;

import androidx.activity.h_2;

import collections.EmptySet;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import ir.dorravo.utils.common.Time;

import java.lang.reflect.Constructor;
import java.util.Objects;

import jsonadapters.AdapterUtil;

public final class IdentifyJsonAdapter extends JsonAdapter<Identify> {
    private volatile Constructor<Identify> constructorRef;
    private final JsonAdapter<String> nullableStringAdapter;
    private final JsonAdapter<String> stringAdapter;
    private final JsonAdapter<Time> timeAdapter;
    private final JsonReader.Options options = JsonReader.Options.of("identity", "event", "id", "signature", "time", "type");

    public IdentifyJsonAdapter(Moshi moshi) {
        super();
        EmptySet noAnnotations = EmptySet.INSTANCE;
        this.nullableStringAdapter = moshi.adapter(String.class, noAnnotations, "identity");
        this.stringAdapter = moshi.adapter(String.class, noAnnotations, "event");
        this.timeAdapter = moshi.adapter(Time.class, noAnnotations, "time");
    }

    @Override
    public Identify fromJson(JsonReader reader) {
        try {
            reader.g();
            String identity = null;
            // Bit 0 is cleared once "identity" was read; -2 means the plain constructor can be used
            int mask = -1;
            String event = null;
            String id = null;
            String signature = null;
            Time time = null;
            String type = null;
            boolean signatureSet = false;
            while (reader.k0()) {
                switch (reader.w0(this.options)) {
                    case -1:
                        reader.y0();
                        reader.z0();
                        break;
                    case 0:
                        identity = this.nullableStringAdapter.fromJson(reader);
                        mask &= -2;
                        break;
                    case 1:
                        event = this.stringAdapter.fromJson(reader);
                        if (event == null) {
                            throw AdapterUtil.unexpectedNull("event", "event", reader);
                        }
                        break;
                    case 2:
                        id = this.stringAdapter.fromJson(reader);
                        if (id == null) {
                            throw AdapterUtil.unexpectedNull("id", "id", reader);
                        }
                        break;
                    case 3:
                        signature = this.nullableStringAdapter.fromJson(reader);
                        signatureSet = true;
                        break;
                    case 4:
                        time = this.timeAdapter.fromJson(reader);
                        if (time == null) {
                            throw AdapterUtil.unexpectedNull("time", "time", reader);
                        }
                        break;
                    case 5:
                        type = this.stringAdapter.fromJson(reader);
                        if (type == null) {
                            throw AdapterUtil.unexpectedNull("type", "type", reader);
                        }
                        break;
                }
            }
            reader.Y();
            Identify identify = null;
            if (mask == -2) {
                identify = new Identify(identity);
            } else {
                Constructor<Identify> constructor = this.constructorRef;
                if (constructor == null) {
                    constructor = Identify.class.getDeclaredConstructor(String.class, Integer.TYPE, AdapterUtil.CONSTRUCTOR_MARKER);
                    this.constructorRef = constructor;
                }
                Object newInstance = constructor.newInstance(identity, Integer.valueOf(mask), null);
                identify = (Identify) newInstance;
            }
            identify.setEvent(event == null ? identify.getEvent() : event);
            identify.setId(id == null ? identify.getId() : id);
            identify.setSignature(signatureSet ? signature : identify.getSignature());
            identify.setTime(time == null ? identify.getTime() : time);
            identify.setType(type == null ? identify.getType() : type);
            return identify;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, Identify value_) {
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.g();
        writer.l0("identity");
        this.nullableStringAdapter.toJson(writer, value_.identity);
        writer.l0("event");
        this.stringAdapter.toJson(writer, value_.getEvent());
        writer.l0("id");
        this.stringAdapter.toJson(writer, value_.getId());
        writer.l0("signature");
        this.nullableStringAdapter.toJson(writer, value_.getSignature());
        writer.l0("time");
        this.timeAdapter.toJson(writer, value_.getTime());
        writer.l0("type");
        this.stringAdapter.toJson(writer, value_.getType());
        writer.h0();
    }

    @Override
    public String toString() {
        return h_2.e(30, "GeneratedJsonAdapter(Identify)", "StringBuilder(capacity).…builderAction).toString()");
    }

    // Rethrows checked exceptions (e.g. from reflection) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
