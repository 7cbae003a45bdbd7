/*
 * Callback run on the debounced change relay. It writes every change gathered by ChangeCollector
 * into the store's SharedPreferences through one editor: an Added change stores the message as
 * JSON under its id, and a Removed change deletes that key. The change passed in is only
 * null-checked, because the shared list holds all the changes to write.
 */
package ir.dorravo.internal.messaging.message;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function1;

import ir.dorravo.messaging.sending.logging.MessageChange;
import ir.dorravo.internal.log.Mlog;

import java.util.List;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class ChangePersister extends Lambda implements Function1 {
    public final List<MessageChange> changes;
    public final MessageStore store;

    public ChangePersister(List<MessageChange> list, MessageStore messageStore) {
        super(1);
        this.changes = list;
        this.store = messageStore;
    }

    @Override
    public final Object invoke(Object obj) {
        MessageChange messageChange = (MessageChange) obj;
        Intrinsics.checkNotNullParameter(messageChange, "it");
        // If nothing has been collected since the last write, nothing is touched.
        if (!changes.isEmpty()) {
            Mlog.INSTANCE.trace("EventStore", "Persisting " + changes.size() + " changes in message store");
            SharedPreferences.Editor edit = store.prefs.edit();
            for (MessageChange it : changes) {
                if (it instanceof MessageChange.Added) {
                    StoredMessage it2 = ((MessageChange.Added) it).message;
                    // The key is the message id, so adding the same id again replaces the earlier
                    // JSON.
                    edit.putString(it2.message.getId(), store.storedMessageAdapter.toJson(it2)).apply();
                } else if (it instanceof MessageChange.Removed) {
                    edit.remove(((MessageChange.Removed) it).id);
                }
            }
            edit.apply();
            // Clearing after the writes means the next debounce window only persists changes that
            // arrive after this point.
            changes.clear();
        }
        return Unit.INSTANCE;
    }
}
