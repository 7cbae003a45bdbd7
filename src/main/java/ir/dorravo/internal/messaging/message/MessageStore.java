package ir.dorravo.internal.messaging.message;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.collections.CollectionsKt;

import com.squareup.moshi.JsonAdapter;

import ir.dorravo.messaging.sending.logging.MessageChange;
import ir.dorravo.internal.MetrixConfig;
import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.utils.common.Time;
import ir.dorravo.utils.common.TimeKt;
import ir.dorravo.utils.common.rx.PublishRelay;
import ir.dorravo.utils.common.rx.RxUtilsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps messages in memory and mirrors them to shared preferences, one entry per message id,
 * written once changes settle.
 */
public final class MessageStore {
    public final MetrixConfig metrixConfig;
    public final SharedPreferences prefs;
    public final Map<String, Integer> metricCounts;
    public final JsonAdapter<StoredMessage> storedMessageAdapter;
    public final JsonAdapter<Message> messageAdapter;
    public final PublishRelay<MessageChange> changeRelay;
    /**
     * Only flushMessages replaces this list. It starts as an immutable empty list, so it is never
     * changed in place.
     */
    public List<StoredMessage> storedMessages;

    /**
     * Messages added since the last read. They are merged into the stored messages on the next read.
     */
    public List<StoredMessage> pendingMessages;

    /**
     * This is basically used as a way of keeping the known removed messages.
     * This set of data has a short lifespan, it get cleared on every message flush
     */
    public Set<String> removedIds;

    public final Set<String> knownIds;

    public static final Time DEBOUNCE_INTERVAL = TimeKt.millis(1000L);


    /**
     *  Merges the pending messages and drops the removed ones, then returns the updated stored messages
     *
     */
    public final List<StoredMessage> flushMessages() {
        /**
         * Commit changes using pending messages, then reset the pending list.
         */
        List<StoredMessage> messages = storedMessages;
        ArrayList outList;
        // A new list is built rather than appending, so lists returned earlier do not change. For
        // example, 3 stored and 2 pending give a new list of 5 with the pending ones last, and
        // pending becomes empty.
        if (!pendingMessages.isEmpty()) {
            List<StoredMessage> pending = pendingMessages;

            Intrinsics.checkNotNullParameter(messages, "<this>");
            Intrinsics.checkNotNullParameter(pending, "elements");
            if (pending instanceof Collection) {
                outList = new ArrayList(messages.size() + pending.size());
                outList.addAll(messages);
                outList.addAll(pending);
            } else {
                outList = new ArrayList(messages);
                CollectionsKt.addAll(outList, pending);
            }
            messages = outList;
            pendingMessages = new ArrayList();
        }

        /**
         * Commit removal using removed ids: keep only the messages whose id was not removed.
         */
        if (!removedIds.isEmpty()) {
            outList = new ArrayList();
            for (StoredMessage it : messages) {
                // Removal matches by message id, so every entry with a removed id is dropped,
                // duplicates included.
                if (!removedIds.contains(it.message.getId())) {
                    outList.add(it);
                }
            }
            // Removed ids are cleared only here. Ids removed after this flush take effect on the
            // next one.
            removedIds = new LinkedHashSet(); //  clean
            messages = outList;
        }


        /**
         * Replace stored_messages with updated version
         */
        storedMessages = messages;
        return messages;
    }

    /**
     * Increments the count kept for the given key.
     */
    public final void incrementCounter(String key) {
        Integer count = metricCounts.get(key);
        if (count == null) {
            // A missing key counts as 0, so the first call stores 1.
            count = 0;
        }
        metricCounts.put(key, count + 1);
    }


    /**
     * Publishes the message as added when the flags force it or when its id is already known.
     * Returns whether the message was published.
     */
    public static boolean publishIfNew(MessageStore messageStore, StoredMessage storedMessage, boolean force, int flags, Object unused) {
        boolean published = true;
        // Publishes when bit value 2 is set in flags, when force is true, or when the id is already
        // in knownIds.
        if ((flags & 2) != 0 || force || messageStore.knownIds.contains(storedMessage.message.getId())) {
            messageStore.changeRelay.accept(new MessageChange.Added(storedMessage));
        } else {
            published = false;
        }
        return published;
    }


    public MessageStore(MetrixConfig metrixConfig, MetrixMoshi moshi, Context context) {
        Intrinsics.checkNotNullParameter(metrixConfig, "metrixConfig");
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        Intrinsics.checkNotNullParameter(context, "context");
        this.metrixConfig = metrixConfig;
        this.prefs = context.getSharedPreferences("metrix_message_store", Context.MODE_PRIVATE);
        this.storedMessageAdapter = moshi.adapter(StoredMessage.class);
        this.messageAdapter = moshi.adapter(Message.class);
        this.changeRelay = new PublishRelay();
        this.metricCounts = new LinkedHashMap();
        this.storedMessages = CollectionsKt.emptyList();
        this.pendingMessages = new ArrayList();
        this.removedIds = new LinkedHashSet();
        this.knownIds = new LinkedHashSet();
        // Subscribing in the constructor means both listeners are attached before any change can
        // be published.
        subscribe();
    }

    /**
     * Both subscribers share one list. Every change is appended at once, and the debounced
     * subscriber writes and clears the batch after 1000 ms with no new change. For example, three
     * changes 200 ms apart are persisted together about 1000 ms after the third.
     */
    public final void subscribe() {
        ArrayList list = new ArrayList();

        /**
         * Collect every published change
         */
        RxUtilsKt.justDo(changeRelay, new String[0], new ChangeCollector(list));

        /**
         * Persist the collected changes once the relay has been quiet for the debounce interval
         */
        RxUtilsKt.justDo(changeRelay.debounce(DEBOUNCE_INTERVAL), new String[0], new ChangePersister(list, this));
    }


    /**
     *  Returns the messages currently held in the store
     */
    public final List<Message> readMessages() {
        // Reading flushes first, so pending additions and removals are reflected in the result.
        Iterable<StoredMessage> messages = flushMessages();
        ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(messages, 10));
        for (StoredMessage it : messages) {
            result.add(it.message);
        }

        return result;
    }
}
