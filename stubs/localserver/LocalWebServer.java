// Stand-in for the web services the app asks (ipinfo.io and ip-api.com lookups, plain files such as the p2p list):
// a small HTTP server on 127.0.0.1 that the start and the tests start (AppHost.launch); it sets "okgo.redirect"
// so that the OkGo replacement sends every request here as /<original host>/<path>. Lookups are computed from
// data/geo.csv (first matching address prefix); any other request is answered with the file data/<host>/<path>,
// or with data/<host>/<path>.plain encoded the way the app reads its configs (its own HexCodec.encodeText), or 404.
package localserver;

import com.free.base.misc.HexCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public final class LocalWebServer {
    public static final File DATA = new File("stubs/localserver/data");
    private final HttpServer server;

    private LocalWebServer(HttpServer server) {
        this.server = server;
    }

    public static LocalWebServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", LocalWebServer::handle);
        server.start();
        System.setProperty("okgo.redirect", "http://127.0.0.1:" + server.getAddress().getPort());
        return new LocalWebServer(server);
    }

    public void stop() {
        System.clearProperty("okgo.redirect");
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String host = parts.length > 1 ? parts[1] : "";
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        for (int i = 2; i < parts.length; i++) {
            ip = "json".equals(parts[i]) ? ip : parts[i];
        }
        String body = null;
        if (host.equals("ipinfo.io") || host.equals("ip-api.com")) {
            // An address with no geo.csv row throws here, so the request fails; ip-api.com itself
            // answers with status fail.
            String[] g = lookup(ip);
            // Only these fields; the real services also send others, such as timezone.
            body = host.equals("ipinfo.io")
                    ? String.format(Locale.ENGLISH, "{\"ip\":\"%s\",\"city\":\"%s\",\"region\":\"%s\",\"country\":\"%s\","
                    + "\"loc\":\"%s,%s\",\"postal\":\"%s\",\"org\":\"%s\"}", ip, g[1], g[2], g[3], g[5], g[6], g[7], g[8])
                    : String.format(Locale.ENGLISH, "{\"status\":\"success\",\"query\":\"%s\",\"city\":\"%s\",\"regionName\":\"%s\","
                    + "\"countryCode\":\"%s\",\"country\":\"%s\",\"lat\":%s,\"lon\":%s,\"zip\":\"%s\",\"isp\":\"%s\"}",
                    ip, g[1], g[2], g[3], g[4], g[5], g[6], g[7], g[8]);
        } else {
            File file = new File(DATA, exchange.getRequestURI().getPath());
            File plain = new File(file.getPath() + ".plain");
            if (file.isFile()) {
                body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } else if (plain.isFile()) {
                body = HexCodec.encodeText(new String(Files.readAllBytes(plain.toPath()), StandardCharsets.UTF_8));
            }
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String[] lookup(String ip) throws IOException {
        for (String line : Files.readAllLines(new File(DATA, "geo.csv").toPath(), StandardCharsets.UTF_8)) {
            String[] row = line.split(",", -1);
            if (!line.startsWith("#") && row.length == 9 && ip.startsWith(row[0])) {
                return row;
            }
        }
        throw new IOException("no row in geo.csv for " + ip);
    }
}
