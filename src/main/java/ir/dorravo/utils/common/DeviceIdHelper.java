/*
 * Gathers identifiers from secure settings, a content provider and, through reflection,
 * advertising-id client classes that may be absent at runtime. Every lookup except getAndroidId
 * turns its failures into null results.
 */
package ir.dorravo.utils.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

/** Reads the various device and advertising identifiers. */
public class DeviceIdHelper {
    private static final Uri FACEBOOK_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
    private final Context context;

    public DeviceIdHelper(Context context) {
        this.context = context;
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAmazonFireAdvertisingId() {
        try {
            return Settings.Secure.getString(context.getContentResolver(), "advertising_id");
        } catch (Exception e) {
            return null;
        }
    }

    public Boolean getAmazonFireLimitAdTracking() {
        try {
            // Any nonzero value means true. getInt throws when the setting is missing, and that
            // case is returned as null.
            return Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking") != 0;
        } catch (Exception e) {
            return null;
        }
    }

    public String getFacebookAttributionId() {
        // try-with-resources closes the cursor and accepts a null one. A missing provider, an
        // empty result or a missing aid column all give null.
        try (Cursor cursor = context.getContentResolver().query(FACEBOOK_URI, new String[]{"aid"}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            int index = cursor.getColumnIndex("aid");
            return index < 0 ? null : cursor.getString(index);
        } catch (Exception e) {
            return null;
        }
    }

    public AdvertisingInfo getGoogleAdvertisingInfo() {
        Object[] info = readIdInfo("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        return info == null ? null : new AdvertisingInfo((String) info[0], (Boolean) info[1]);
    }

    public OaidInfo getOaidInfo() {
        Object[] info = readIdInfo("com.huawei.hms.ads.identifier.AdvertisingIdClient");
        // Unlike getGoogleAdvertisingInfo, this never returns null: a failed lookup gives an
        // OaidInfo whose fields are both null.
        return info == null ? new OaidInfo(null, null) : new OaidInfo((String) info[0], (Boolean) info[1]);
    }

    /**
     * Calls the static getAdvertisingIdInfo(Context) of the named class, then getId and
     * isLimitAdTrackingEnabled on its result. Reflection lets this run without the class on the
     * classpath, and any Throwable gives null.
     */
    private Object[] readIdInfo(String clientClass) {
        try {
            Class<?> client = Class.forName(clientClass);
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            if (info == null) return null;
            Object id = info.getClass().getMethod("getId").invoke(info);
            Object limit = info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info);
            return new Object[]{id, limit};
        } catch (Throwable t) {
            return null;
        }
    }
}
