/*
 * An immutable pair of OAID and limit-tracking flag, both possibly null; getOaidInfo fills both
 * with null when the lookup fails.
 */
package ir.dorravo.utils.common;

/** OAID and its limit-tracking flag. */
public class OaidInfo {
    private final String oaid;
    private final Boolean limitedOaidTracking;

    public OaidInfo(String oaid, Boolean limitedOaidTracking) {
        this.oaid = oaid;
        this.limitedOaidTracking = limitedOaidTracking;
    }

    public String getOaid() {
        return oaid;
    }

    public Boolean isLimitedOaidTracking() {
        return limitedOaidTracking;
    }
}
