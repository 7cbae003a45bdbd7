// Stands in for Huawei HMS Ads Identifier's AdvertisingIdClient (OAID); a plain stand-in, not the real library.
package com.huawei.hms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {
    /**
     * Returns Google's Info class rather than HMS's own Info class.
     */
    public static com.google.android.gms.ads.identifier.AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        return com.google.android.gms.ads.identifier.AdvertisingIdClient.idInfo(context, "huawei_oaid");
    }
}
