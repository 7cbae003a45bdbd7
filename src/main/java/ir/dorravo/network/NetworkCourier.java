/*
 * Blocks the calling thread through a whole HTTP exchange with the URL given at construction.
 * Exactly one of the two callbacks runs per call, and it runs after the connection has been
 * closed.
 */
package ir.dorravo.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kotlin.jvm.functions.Function1;

/** Posts parcels to the analytics server. */
public final class NetworkCourier {
    private final String serverUrl;

    public NetworkCourier(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /** Posts the parcel JSON; a 2xx answer hands its body to onSuccess, anything else the cause to onFailure. */
    public void sendParcel(String parcelJson, Function1 onSuccess, Function1 onFailure) {
        String body;
        try {
            // A missing URL goes to onFailure like any network error, rather than throwing to the
            // caller.
            if (serverUrl == null) {
                throw new IOException("No server URL is set in the app's manifest");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            try {
                connection.setRequestMethod("POST");
                // Connecting and reading each give up after 15 seconds, and either timeout
                // surfaces as an IOException.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(parcelJson.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                // Integer division keeps only the hundreds digit: 204 gives 2 and passes, while
                // 301 gives 3 and fails.
                if (code / 100 != 2) {
                    throw new IOException("The server answered " + code);
                }
                // Reads the whole body in 4096-byte chunks and decodes it as UTF-8.
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream read = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        read.write(buffer, 0, n);
                    }
                    body = read.toString("UTF-8");
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            onFailure.invoke(e);
            return;
        }
        // This call sits outside the try, so an exception thrown by onSuccess reaches the caller
        // instead of triggering onFailure.
        onSuccess.invoke(body);
    }
}
