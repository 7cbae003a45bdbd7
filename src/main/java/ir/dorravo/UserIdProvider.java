/*
 * Keeps two user ids in the private "sdk_user" shared preferences. The first is a random UUID,
 * made on the first request and stored under "user_id". The second is an optional custom id that
 * the app writes under "custom_user_id". Writes use apply, so they are queued to disk and do not
 * block.
 */
package ir.dorravo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The user's ids: the one the SDK makes once, and the custom one the app sets. */
public final class UserIdProvider {
    /** Told the user id. */
    public interface UserIdListener {
        void onUserIdReceived(String userId);
    }

    private final SharedPreferences prefs;

    public UserIdProvider(Context context) {
        this.prefs = context.getSharedPreferences("sdk_user", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first calls cannot each make and store a different UUID; every
     * later call returns the stored value.
     */
    public synchronized String getUserId() {
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", userId).apply();
        }
        return userId;
    }

    public String getCustomUserId() {
        return prefs.getString("custom_user_id", null);
    }

    /** Keeps the custom user id; null deletes it. */
    public void setCustomUserId(String customUserId) {
        prefs.edit().putString("custom_user_id", customUserId).apply();
    }

    /**
     * Calls the listener at once, on the caller's thread, and does not keep it.
     */
    public void setUserIdListener(UserIdListener listener) {
        listener.onUserIdReceived(getUserId());
    }
}
