/*
 * Holds one batch of messages together with the source, platform and optional user ids sent with
 * it. The nested Adapter only writes JSON. Its toJson opens an object, lets writeJson fill in the
 * fields, then closes it, and its fromJson always throws. writeJson writes source, platform and
 * customUserId, then each id that is non-null and non-empty, then the messages as an array, each
 * one encoded through Moshi's adapter for Message.
 */
package ir.dorravo.internal.messaging;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import ir.dorravo.internal.messaging.message.Message;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import kotlin.NotImplementedError;

import kotlin.jvm.internal.Intrinsics;

/**
 * Container for a batch of messages and the user info sent with them.
 */
public class Parcel {
    /**
     * parcelId, source, platform and messages must be non-null, while the three user ids may be
     * null.
     */
    public Parcel(String parcelId, String source, String platform, String customUserId, String automationUserId, String metrixUserId, List<? extends Message> messages) {
        Intrinsics.checkNotNullParameter(parcelId, "parcelId");
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(platform, "platform");
        Intrinsics.checkNotNullParameter(messages, "messages");
        this.parcelId = parcelId;
        this.source = source;
        this.platform = platform;
        this.customUserId = customUserId;
        this.automationUserId = automationUserId;
        this.metrixUserId = metrixUserId;
        // The cast only widens the element type; the field refers to the caller's list object.
        this.messages = (List<Message>) messages;
    }

    public static final Companion Companion = new Companion();

    public final String source;
    public final String parcelId;
    public final String platform;
    public final String customUserId;
    public final String automationUserId;
    public final String metrixUserId;
    public final List<Message> messages;

    public static class Adapter extends JsonAdapter<Parcel> {
        public final Moshi moshi;

        public Adapter(Moshi moshi) {
            Intrinsics.checkNotNullParameter(moshi, "moshi");
            this.moshi = moshi;
        }

        @Override
        public Parcel fromJson(JsonReader reader) {
            Intrinsics.checkNotNullParameter(reader, "reader");
            // Parsing is not supported, so any attempt to read a Parcel from JSON ends in this
            // error.
            throw new NotImplementedError("Parcel Json parsing is not supported");
        }

        @Override
        public void toJson(JsonWriter writer, Parcel value) throws IOException {
            Intrinsics.checkNotNullParameter(writer, "writer");
            writer.beginObject();
            // A null parcel is written as an empty object, {}.
            if (value != null) value.writeJson(moshi, writer);
            writer.endObject();
        }
    }

    public static final class Companion {
    }

    public final String getSource() {
        return this.source;
    }

    public final String getParcelId() {
        return this.parcelId;
    }

    public final String getPlatform() {
        return this.platform;
    }

    public final String getCustomUserId() {
        return this.customUserId;
    }

    public final String getAutomationUserId() {
        return this.automationUserId;
    }

    public final String getMetrixUserId() {
        return this.metrixUserId;
    }

    public final List<Message> getMessages() {
        return this.messages;
    }

    public void writeJson(Moshi moshi, JsonWriter writer) throws IOException {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        Intrinsics.checkNotNullParameter(writer, "writer");
        // The Message adapter is looked up once and reused for every element in the array below.
        JsonAdapter adapter = moshi.adapter(Message.class);

        // parcelId is not among the fields written into the JSON object.
        writer.name("source");
        writer.value(getSource());

        writer.name("platform");
        writer.value(getPlatform());

        writer.name("customUserId");
        // customUserId goes to the writer even when it is null or empty, unlike the two ids
        // written below.
        writer.value(getCustomUserId());

        String userId = getAutomationUserId();
        if (userId != null) {
            // An empty string is treated like null. For example, "" leaves the key out, while "u1"
            // writes "automationUserId":"u1".
            String nonEmptyId = userId.length() == 0 ? null : userId;
            if (nonEmptyId != null) {
                writer.name("automationUserId");
                writer.value(nonEmptyId);
            }
        }

        userId = getMetrixUserId();
        if (userId != null) {
            // Same rule as for automationUserId: a null or empty value omits the key.
            String nonEmptyId = userId.length() == 0 ? null : userId;
            if (nonEmptyId != null) {
                writer.name("metrixUserId");
                writer.value(nonEmptyId);
            }
        }

        writer.name("messages");
        // Messages keep their list order, and an empty list writes [].
        writer.beginArray();
        Iterator<Message> it = getMessages().iterator();
        while (it.hasNext()) {
            adapter.toJson(writer, it.next());
        }
        writer.endArray();
    }
}
