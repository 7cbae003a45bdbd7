// Stands in for Google Play services' AdvertisingIdClient; a plain stand-in, not the real library.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public class AdvertisingIdClient {
    /**
     * Unlike the real client, which asks Google Play services, this returns a random UUID kept in
     * the app's preferences, with tracking never limited.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return idInfo(context, "google_ad_id");
    }

    /** An id made once and kept under the key, with tracking not limited; the OAID stand-in shares it. */
    public static Info idInfo(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("ad_id_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).commit();
        }
        return new Info(id, false);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
