/*
 * Stand-in for the report servers behind https://app-ad.example (conversions: /up/index TT,
 * /active/index KS, /tx/up GDT) and https://event-log.example (/MiniGameLog/log/event.action).
 * It serves HTTPS on this machine with the key in the JVM's trust store (javax.net.ssl.trustStore);
 * the JVM's hosts file (jdk.net.hosts.file) points both names here.
 *
 * A conversion (gameid, openid, type) gets {"code":2000} the first time, {"code":3003} when the
 * same one was taken before, and {"code":2001,...,"data":{"state":false,...}} when gameid or openid
 * is empty. The event log keeps and prints each event.
 */
package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReportServer {
    private static final Map<String, String> PLATFORMS = new HashMap<>();

    static {
        PLATFORMS.put("/up/index", "TT");
        PLATFORMS.put("/active/index", "KS");
        PLATFORMS.put("/tx/up", "GDT");
    }

    private final HttpsServer server;
    private final Set<String> taken = ConcurrentHashMap.newKeySet();
    /** Each request as path?query, in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public ReportServer(int port) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + "?" + query);
        Map<String, String> params = parse(query);
        String platform = PLATFORMS.get(path);
        String body;
        if ("/MiniGameLog/log/event.action".equals(path)) {
            System.out.println("event-log: " + params);
            body = "{\"code\":2000}";
        } else if (platform == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        } else if (params.getOrDefault("gameid", "").isEmpty() || params.getOrDefault("openid", "").isEmpty()) {
            body = "{\"code\":2001,\"message\":\"gameid or openid is empty\",\"data\":{\"state\":false,\"active_type\":"
                    + Integer.parseInt(params.get("type")) + ",\"platform\":\"" + platform + "\"}}";
        } else if (taken.add(path + "|" + params.get("gameid") + "|" + params.get("openid") + "|" + params.get("type"))) {
            body = "{\"code\":2000}";
        } else {
            body = "{\"code\":3003}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int at = pair.indexOf('=');
                String key = at < 0 ? pair : pair.substring(0, at);
                String value = at < 0 ? "" : pair.substring(at + 1);
                params.put(key, URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
