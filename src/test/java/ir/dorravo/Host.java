/*
 * A test helper that plays the host app. start writes the SDK's config preferences, puts the
 * server URL into the app's manifest meta-data and creates the SDK's initializer provider. idle
 * and await let a test wait for the SDK's thread. parcels, messages and logged read back what the
 * stub server and the log received.
 */
package ir.dorravo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import ir.dorravo.di.CoreComponent;
import ir.dorravo.executor.SdkExecutorKt;
import ir.dorravo.initializer.SdkInitializerProvider;
import ir.dorravo.internal.MetrixInternals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.ParcelServer;

/** Does the host app's part in tests: its manifest's server URL, its settings and the start. */
public final class Host {
    private Host() {
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Starts the SDK as the app would, with settings that make it post and retry within a test's time. */
    public static CoreComponent start(String serverUrl) {
        return start(serverUrl, 200L);
    }

    public static CoreComponent start(String serverUrl, long debounceMillis) {
        // commit writes synchronously, so these values are stored before the provider below is set
        // up.
        prefs("sdk_config").edit()
                .putLong("newMessageDebounceTimeToTriggerRequest", debounceMillis)
                .putLong("parcelPostRetryDelay", 100L)
                .putInt("parcelPostMaxAttempts", 3)
                .commit();
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString(CoreComponent.SERVER_URL_KEY, serverUrl);
        // Robolectric's shadow package manager lets the test set the meta-data that the app's
        // manifest would carry.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        Robolectric.setupContentProvider(SdkInitializerProvider.class);
        idle();
        // Null if no CoreComponent was registered by the time the queue drained.
        return MetrixInternals.INSTANCE.getComponent(CoreComponent.class);
    }

    /** Waits for what the SDK's thread has queued by now. */
    public static void idle() {
        try {
            // An empty task submitted now completes after the tasks queued ahead of it on the SDK
            // thread. A failure, a timeout after 10 seconds or an interrupt becomes an
            // AssertionError.
            SdkExecutorKt.sdkExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each 50 ms sleep and gives up after 15 seconds; a condition
        // that is true at once returns without sleeping.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
        }
    }

    /** The parcels the server got, as maps. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> parcels(ParcelServer server) {
        List<Map<String, Object>> out = new ArrayList<>();
        try {
            for (String parcel : server.getParcels()) {
                // Each body is parsed as a generic map, so JSON numbers come out as Double and
                // nested values as maps or lists.
                out.add((Map<String, Object>) new Moshi.Builder().build()
                        .adapter(Types.newParameterizedType(Map.class, String.class, Object.class)).fromJson(parcel));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    /** All messages of the parcels the server got. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> messages(ParcelServer server) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> parcel : parcels(server)) {
            // Concatenates each parcel's messages list, in the order getParcels gives the parcels.
            out.addAll((List<Map<String, Object>>) parcel.get("messages"));
        }
        return out;
    }

    /** How many logs under the tag contain the text. */
    public static long logged(String tag, String text) {
        // Counts entries logged under exactly this tag whose message contains the text anywhere.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(text)).count();
    }
}
