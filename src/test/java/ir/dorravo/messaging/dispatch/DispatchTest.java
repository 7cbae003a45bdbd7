/*
 * Follows dispatch from queued analytics messages to posted parcels. It covers retries against a
 * stopped server, restoring stored entries at start, the per-type pending limit, the count trigger
 * for delayed messages, and which engine names the parcel's platform. Settings go into the
 * sdk_config preferences before Host.start, so they are in place when the core starts.
 */
package ir.dorravo.messaging.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import ir.dorravo.Host;
import ir.dorravo.analytics.MetrixAnalytics;
import ir.dorravo.analytics.messaging.CustomEvent;
import ir.dorravo.di.CoreComponent;
import ir.dorravo.executor.EngineType;
import ir.dorravo.internal.EngineRegistry;
import ir.dorravo.internal.messaging.SendPriority;
import ir.dorravo.internal.messaging.message.StoredMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ParcelServer;

@RunWith(RobolectricTestRunner.class)
public class DispatchTest {
    private final ParcelServer server = ParcelServer.start(0);

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void failedPostsRetryUpToTheLimitThenKeepTheMessages() throws Exception {
        // Stopping before start leaves the URL pointing at a closed port, so every post fails.
        server.stop();
        CoreComponent core = Host.start(server.getUrl());
        MetrixAnalytics.newEvent("kept");
        Host.await("the task to give up", () -> Host.logged("Task", "reached its maximum attempts") == 1);
        // There are three failed sends before the task gives up once, and the message is still
        // stored afterwards.
        assertEquals(3, Host.logged("Messaging", "Parcel sending failed"));
        Host.idle();
        assertEquals(1, core.messageStore().readMessages().size());
    }

    @Test
    public void storedMessagesAreRestoredAndSentAndUnreadableOnesDropped() throws Exception {
        CoreComponent first = Host.start(null);
        StoredMessage stored = new StoredMessage(new CustomEvent("restored", null, null), SendPriority.IMMEDIATE);
        // The first entry is written with the store's own adapter and keyed by message id. The
        // second has a type that no registered adapter reads.
        Host.prefs("metrix_message_store").edit()
                .putString(stored.message.getId(), first.messageStore().storedMessageAdapter.toJson(stored))
                .putString("unreadable", "{\"message\":{\"type\":\"unknown\"},\"priority\":\"WHENEVER\"}")
                .commit();
        // A second start, now with the server's URL, reads the entries back. The restored message
        // is sent, and the unreadable entry is removed from the preferences.
        Host.start(server.getUrl(), 60000L);
        Host.await("the restored message", () -> Host.messages(server).size() == 1);
        assertEquals("restored", Host.messages(server).get(0).get("slug"));
        Host.await("the unreadable entry to go", () -> !Host.prefs("metrix_message_store").contains("unreadable"));
    }

    @Test
    public void messagesPastThePendingLimitAreDroppedWithOneLog() throws Exception {
        Host.prefs("sdk_config").edit().putInt("maxPendingMessagesPerType", 2).commit();
        CoreComponent core = Host.start(null, 60000L);
        for (int i = 0; i < 5; i++) {
            MetrixAnalytics.newEvent("event" + i);
        }
        Host.await("the aggregated log", () -> Host.logged("Messaging", "Ignoring") > 0);
        // With a limit of 2 and five events, the three extra ones are dropped and reported in a
        // single log line, and two remain stored.
        assertEquals(1, Host.logged("Messaging", "Ignoring 3 messages with type event"));
        Host.idle();
        assertEquals(2, core.messageStore().readMessages().size());
    }

    @Test
    public void everyNthWheneverMessagePostsWithoutTheDebounce() throws Exception {
        Host.prefs("sdk_config").edit().putInt("messageCountToTriggerRequest", 3).commit();
        // With 60000L passed to start, a parcel that arrives comes from reaching the count of 3,
        // not from the delay.
        Host.start(server.getUrl(), 60000L);
        for (int i = 0; i < 3; i++) {
            MetrixAnalytics.newEvent("event" + i);
        }
        Host.await("a parcel", () -> Host.parcels(server).size() == 1);
        assertEquals(3, Host.messages(server).size());
    }

    @Test
    public void theFirstRegisteredEngineIsTheParcelsPlatform() throws Exception {
        // An engine name that is not recognised is rejected with IllegalArgumentException, even
        // with no core started.
        assertThrows(IllegalArgumentException.class, () -> new EngineRegistry().registerEngine("unknown"));
        CoreComponent core = Host.start(server.getUrl());
        core.engineRegistry().registerEngine("flutter");
        core.engineRegistry().registerEngine(EngineType.UNITY);
        MetrixAnalytics.newRevenue("sale", 1.0);
        Host.await("a parcel", () -> Host.parcels(server).size() == 1);
        // flutter was registered before UNITY, and the parcel names flutter as its platform.
        assertEquals("flutter", Host.parcels(server).get(0).get("platform"));
    }
}
