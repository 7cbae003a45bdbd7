/*
 * The order of steps is what makes the run work. The stub server has to be bound before Host.start
 * is given its URL. The WebView has to sit in a Robolectric activity and be registered before its
 * JavaScript interface can be looked up. Unregister and stop come last, so neither the bridge nor
 * the socket outlives the test.
 */
package ir.dorravo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import ir.dorravo.analytics.webbridge.MetrixAnalyticsBridge;
import ir.dorravo.analytics.webbridge.MetrixBridgeInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ParcelServer;

/**
 * The README's example, run alone with {@code mvn -B test -Dtest=ReadmeExample}: it does the host
 * app's part (the server's URL, the start, a WebView with the bridge), calls the bridge as a page
 * would and prints the parcels that the stub server received.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {
    @Test
    public void run() throws Exception {
        // Port 0 lets the system choose a free port, and getUrl reads back the port actually
        // bound.
        ParcelServer server = ParcelServer.start(0);
        Host.start(server.getUrl());
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(webView);
        MetrixAnalyticsBridge.registerAndGetInstance(webView);
        // This is the object a page reaches under the name MetrixAnalyticsBridge, so the calls
        // below go in exactly as page calls would.
        MetrixBridgeInstance page = (MetrixBridgeInstance) shadowOf(webView).getJavascriptInterface("MetrixAnalyticsBridge");

        page.newEvent("app_opened");
        page.newEventByName("purchase", "{\"item\":\"book\",\"count\":2}");
        page.newRevenueCurrency("sale", 12.5, "USD");
        page.setUserFirstName("Sara");
        page.setUserCity("Tehran");
        page.setUserGender("FEMALE");
        page.setUserAttributes("{\"level\":\"gold\"}");
        page.setUserCustomId("user-42");
        page.setUserIdListener("onUserId");
        // Nine calls are made but eight messages are awaited, matching BridgeTest's count, where
        // setUserIdListener adds no message of its own.
        Host.await("eight messages", () -> Host.messages(server).size() == 8);
        // Draining the main looper runs the pending JavaScript evaluation, so the line printed
        // next shows the onUserId call.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("The page's user-id callback ran: " + shadowOf(webView).getLastEvaluatedJavascript());
        for (String parcel : server.getParcels()) {
            System.out.println("Parcel received: " + parcel);
        }
        MetrixAnalyticsBridge.unregister();
        server.stop();
    }
}
