/*
 * Calls the web bridge through the interface object a page would use, then checks what reaches the
 * stub server and what is left in the message store. Each test gets its own stub server on a free
 * port and a fresh WebView. tearDown unregisters the bridge and stops the server, so no
 * registration or socket carries into the next test. Both tests start the core before pageBridge
 * registers the WebView.
 */
package ir.dorravo.analytics.webbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import ir.dorravo.Host;
import ir.dorravo.di.CoreComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ParcelServer;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Port 0 makes the system pick a free port, which getUrl reports.
     */
    private final ParcelServer server = ParcelServer.start(0);
    private final WebView webView = new WebView(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        MetrixAnalyticsBridge.unregister();
        server.stop();
    }

    /** The interface the page sees once the app registered the WebView. */
    private MetrixBridgeInstance pageBridge() {
        MetrixAnalyticsBridge.registerAndGetInstance(webView);
        return (MetrixBridgeInstance) shadowOf(webView).getJavascriptInterface("MetrixAnalyticsBridge");
    }

    @Test
    public void pageCallsReachTheServerAndLeaveTheStore() throws Exception {
        // WHENEVER messages would wait a minute: the revenue, sent last, posts them all at once.
        CoreComponent core = Host.start(server.getUrl(), 60000L);
        MetrixBridgeInstance bridge = pageBridge();
        bridge.newEvent("opened");
        bridge.newEventByName("purchase", "{\"item\":\"book\",\"count\":2}");
        bridge.setUserFirstName("Sara");
        bridge.userChannelDisabled("SMS");
        bridge.setUserAttributes("{\"level\":\"gold\"}");
        bridge.setUserCustomId("user-42");
        bridge.newRevenueCurrency("sale", 12.5, "USD");
        Host.await("seven messages", () -> Host.messages(server).size() == 7);

        List<Map<String, Object>> messages = Host.messages(server);
        List<Object> types = new ArrayList<>();
        messages.forEach(message -> types.add(message.get("type")));
        // The types follow call order. setUserFirstName, userChannelDisabled and setUserAttributes
        // each give a userAttributes message, and setUserCustomId gives a systemEvent.
        assertEquals(Arrays.asList("event", "event", "userAttributes", "userAttributes", "userAttributes", "systemEvent", "revenue"), types);
        // The page's count of 2 reads back as 2.0, because the parsed JSON numbers come out as
        // doubles.
        assertEquals(Map.of("item", "book", "count", 2.0), messages.get(1).get("attributes"));
        assertEquals(Map.of("firstName", "Sara"), messages.get(2).get("attributes"));
        // userChannelDisabled("SMS") puts that channel, set to false, into a channels map and not
        // into attributes.
        assertEquals(Map.of("SMS", false), messages.get(3).get("channels"));
        // setUserAttributes fills customAttributes, kept apart from the attributes key that
        // setUserFirstName used.
        assertEquals(Map.of("level", "gold"), messages.get(4).get("customAttributes"));
        assertEquals("user-42", messages.get(5).get("identity"));
        assertEquals(12.5, messages.get(6).get("revenue"));
        assertEquals("USD", messages.get(6).get("currency"));

        // The first parcel's envelope carries the app's package as source, the platform, the
        // custom id set above and the user id from the core's provider.
        Map<String, Object> parcel = Host.parcels(server).get(0);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), parcel.get("source"));
        assertEquals("android", parcel.get("platform"));
        assertEquals("user-42", parcel.get("customUserId"));
        assertEquals(core.userIdProvider().getUserId(), parcel.get("metrixUserId"));
        Map<?, ?> metaData = (Map<?, ?>) parcel.get("metaData");
        // The keys are compared as an ordered list, so the order config, device, connection is
        // part of what is checked.
        assertEquals(Arrays.asList("config", "device", "connection"), new ArrayList<>(metaData.keySet()));
        Map<?, ?> device = (Map<?, ?>) metaData.get("device");
        assertEquals("android", device.get("os"));
        // The app ships the advertising-id clients (stand-ins here), which the SDK finds by name.
        assertTrue(device.get("androidAdId") != null && device.get("oaid") != null);

        // After idling, the store's reads are already empty. Its preferences file is only awaited,
        // since it may empty a little later.
        Host.idle();
        assertTrue(core.messageStore().readMessages().isEmpty());
        Host.await("the store's entries to go", () -> Host.prefs("metrix_message_store").getAll().isEmpty());
    }

    @Test
    public void userIdListenerIsCalledUntilUnregistered() throws Exception {
        CoreComponent core = Host.start(server.getUrl());
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(webView);
        // The shared instance was made before the WebView came: registering still attaches it.
        MetrixAnalyticsBridge.getDefaultInstance();
        MetrixBridgeInstance bridge = pageBridge();
        bridge.setUserIdListener("onUserId");
        Host.idle();
        // Host.idle lets the listener's work finish. Idling the main looper then runs the
        // evaluation, whose script is the callback name applied to the quoted user id.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onUserId(\"" + core.userIdProvider().getUserId() + "\")", shadowOf(webView).getLastEvaluatedJavascript());

        // After unregister, the interface is gone from the WebView, and calls on the old object
        // add nothing to the store.
        MetrixAnalyticsBridge.unregister();
        assertNull(shadowOf(webView).getJavascriptInterface("MetrixAnalyticsBridge"));
        bridge.newEvent("after");
        Host.idle();
        assertTrue(core.messageStore().readMessages().isEmpty());
    }
}
