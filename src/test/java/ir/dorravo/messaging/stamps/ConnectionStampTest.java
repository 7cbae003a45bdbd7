/*
 * Checks connectionType from the connection stamp under Robolectric's shadow ConnectivityManager.
 * Without ACCESS_NETWORK_STATE the value is unknown. With the permission, it follows the
 * transports of the active network's capabilities. One capabilities object is edited in place
 * between calls, and each collectStampData call reflects its current transports.
 */
package ir.dorravo.messaging.stamps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import ir.dorravo.Host;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class ConnectionStampTest {
    @Test
    public void theStampTellsTheActiveTransportOnlyWithThePermission() {
        Host.start(null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertEquals("unknown", ConnectionStamp.INSTANCE.collectStampData().get("connectionType"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivityManager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // Later edits to this same capabilities object show up in the stamp without another set
        // call.
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
        Map<String, Object> wifi = ConnectionStamp.INSTANCE.collectStampData();
        // With wifi and VPN both present the result is wifi, so wifi wins over VPN, and the wifi
        // case adds a wifiRouterBSSId key.
        assertEquals("wifi", wifi.get("connectionType"));
        assertTrue(wifi.containsKey("wifiRouterBSSId"));

        shadowOf(capabilities).removeTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Once wifi is removed, VPN alone is reported.
        assertEquals("vpn", ConnectionStamp.INSTANCE.collectStampData().get("connectionType"));

        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        Map<String, Object> cellular = ConnectionStamp.INSTANCE.collectStampData();
        // Adding cellular alongside VPN gives cellular, so cellular also wins over VPN. This case
        // adds dataAvailability, true here, and networkGeneration.
        assertEquals("cellular", cellular.get("connectionType"));
        assertEquals(Boolean.TRUE, cellular.get("dataAvailability"));
        assertTrue(cellular.containsKey("networkGeneration"));
    }
}
