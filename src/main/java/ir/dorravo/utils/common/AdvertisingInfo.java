/*
 * An immutable pair of advertising id and limit-tracking flag. The flag is a boxed Boolean, so
 * null stands for unknown and callers must check it before unboxing.
 */
package ir.dorravo.utils.common;

/** Advertising id and its limit-tracking flag. */
public class AdvertisingInfo {
    private final String advertisingId;
    private final Boolean limitAdTrackingEnabled;

    public AdvertisingInfo(String advertisingId, Boolean limitAdTrackingEnabled) {
        this.advertisingId = advertisingId;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public Boolean isLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }
}
