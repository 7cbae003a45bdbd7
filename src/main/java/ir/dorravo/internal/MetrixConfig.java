/*
 * Reads typed settings from the private "sdk_config" shared preferences; nothing here writes them.
 * A key stored with a different type makes the getters throw ClassCastException.
 */
package ir.dorravo.internal;

import android.content.Context;
import android.content.SharedPreferences;

import ir.dorravo.utils.common.Time;
import ir.dorravo.utils.common.TimeKt;

/** The SDK's settings, read from shared preferences; a setting that is unset gives its default. */
public final class MetrixConfig {
    private final SharedPreferences prefs;

    public MetrixConfig(Context context) {
        this.prefs = context.getSharedPreferences("sdk_config", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInteger(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /** Times are kept in milliseconds. */
    public Time getTime(String key, Time defaultValue) {
        // contains is checked first because a long has no null default; a stored 5000 gives
        // millis(5000), while an absent key returns defaultValue unchanged.
        return prefs.contains(key) ? TimeKt.millis(prefs.getLong(key, 0L)) : defaultValue;
    }
}
