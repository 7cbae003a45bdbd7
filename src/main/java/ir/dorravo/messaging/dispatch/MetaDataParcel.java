/*
 * Wraps an existing Parcel and attaches a list of stamps. Its id, source, platform, user ids and
 * messages pass through the super constructor. writeJson writes the base parcel's fields and then
 * a "metaData" object with one entry per stamp, keyed by the stamp's name.
 */
package ir.dorravo.messaging.dispatch;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import ir.dorravo.internal.messaging.Parcel;
import ir.dorravo.internal.messaging.stamp.ParcelStamp;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MetaDataParcel extends Parcel {
    public final List<ParcelStamp> stamps;

    public MetaDataParcel(Parcel parcel, List<? extends ParcelStamp> stamps) {
        // The parcel is dereferenced here, before the null checks below run, so a null parcel
        // fails with a NullPointerException rather than the named check.
        super(parcel.getParcelId(), parcel.getSource(), parcel.getPlatform(), parcel.getCustomUserId(), parcel.getAutomationUserId(), parcel.getMetrixUserId(), parcel.getMessages());
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        Intrinsics.checkNotNullParameter(stamps, "stamps");
        this.stamps = (List<ParcelStamp>) stamps;
    }

    @Override
    public void writeJson(Moshi moshi, JsonWriter writer) throws IOException {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        Intrinsics.checkNotNullParameter(writer, "writer");
        super.writeJson(moshi, writer);
        // super.writeJson must leave the enclosing object open, since a name may only be written
        // inside an object.
        writer.name("metaData");
        writer.beginObject();
        // Stamps are written in list order, and each writes its own value right after its name; an
        // empty list gives an empty metaData object.
        for(ParcelStamp stamp : this.stamps) {
            writer.name(stamp.getName());
            stamp.toJson(moshi, writer);
        }
        writer.endObject();
    }
}
