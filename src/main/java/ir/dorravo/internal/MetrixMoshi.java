/*
 * Holds a replaceable Moshi preset with Time, ordered-map and Parcel adapters; enhance rebuilds it
 * from the current instance plus the new adapters.
 */
package ir.dorravo.internal;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import ir.dorravo.internal.messaging.Parcel;
import ir.dorravo.utils.common.Time;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The SDK's Moshi, rebuilt whenever a module adds adapters to it. */
public final class MetrixMoshi {
    private Moshi moshi = new Moshi.Builder()
            .add(new Time.Adapter())
            .add(LinkedHashMapJsonAdapter.getFactory())
            .add((type, annotations, moshi) ->
                    Parcel.class.isAssignableFrom(Types.getRawType(type)) ? new Parcel.Adapter(moshi) : null)
            .build();

    /**
     * Synchronized with enhance so that no caller reads the field during a swap; adapters handed
     * out earlier keep using the Moshi they came from.
     */
    public synchronized <T> JsonAdapter<T> adapter(Class<T> type) {
        return moshi.adapter(type);
    }

    public synchronized void enhance(Function1<? super Moshi.Builder, Unit> enhancement) {
        Moshi.Builder builder = moshi.newBuilder();
        enhancement.invoke(builder);
        moshi = builder.build();
    }
}
