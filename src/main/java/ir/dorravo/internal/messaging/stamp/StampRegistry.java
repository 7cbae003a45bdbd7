/*
 * Keeps the given list without copying it; CoreComponent passes the config, device and connection
 * stamps.
 */
package ir.dorravo.internal.messaging.stamp;

import java.util.List;

/** The stamps sent with every parcel. */
public final class StampRegistry {
    public final List<ParcelStamp> stamps;

    public StampRegistry(List<ParcelStamp> stamps) {
        this.stamps = stamps;
    }
}
