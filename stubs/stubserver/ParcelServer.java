// Stands in for the collector backend that receives parcels; a plain stand-in HTTP server for tests.
package stubserver;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParcelServer {
    private final HttpServer server;
    private final List<String> parcels = new ArrayList<>();
    private final JsonAdapter<Map> adapter = new Moshi.Builder().build().adapter(Map.class);

    private ParcelServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public static ParcelServer start(int port) {
        return new ParcelServer(port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 400;
        String reply = "bad parcel";
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            Object messages = null;
            try {
                messages = adapter.fromJson(body).get("messages");
            } catch (Exception ignored) {
            }
            if (messages instanceof List) {
                synchronized (parcels) {
                    parcels.add(body);
                }
                System.out.println(body);
                code = 200;
                reply = String.valueOf(((List<?>) messages).size());
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public List<String> getParcels() {
        synchronized (parcels) {
            return new ArrayList<>(parcels);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        ParcelServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.getUrl());
    }
}
