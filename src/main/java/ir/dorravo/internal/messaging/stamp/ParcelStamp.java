/*
 * Subclasses supply a name and write their own JSON value to the writer with the given Moshi.
 */
package ir.dorravo.internal.messaging.stamp;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

/** Data sent under its name in each parcel's metaData. */
public abstract class ParcelStamp {
    public abstract String getName();

    public abstract void toJson(Moshi moshi, JsonWriter writer) throws IOException;
}
