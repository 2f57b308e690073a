/* Stand-in for the telco API server, which cannot be had here: a JDK HttpServer on loopback at the URL of
 * the telco.api system property, serving from the files beside it the telco list, the logos under telcos/
 * and a user's wallet balance (404 for an unknown logo or user). */
package telcoapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class TelcoApi {

    static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        URI base = URI.create(System.getProperty("telco.api"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
        server.createContext(base.getPath() + "apps_fetch_telco.php", ex -> send(ex, Path.of("stubs/apps_fetch_telco.json")));
        server.createContext(base.getPath() + "telcos/",
                ex -> send(ex, Path.of("stubs/telcos").resolve(Path.of(ex.getRequestURI().getPath()).getFileName())));
        server.createContext(base.getPath() + "apps_fetch_wallet.php", ex -> {
            Properties wallets = new Properties();
            try (Reader in = Files.newBufferedReader(Path.of("stubs/wallets.properties"))) {
                wallets.load(in);
            }
            String user = URLDecoder.decode(String.valueOf(ex.getRequestURI().getRawQuery()), StandardCharsets.UTF_8);
            String balance = wallets.getProperty(user.replaceFirst("^username=", ""));
            send(ex, balance == null ? null : balance.getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    static void send(HttpExchange ex, Path file) throws IOException {
        send(ex, Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
    }

    static void send(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) ex.getResponseBody().write(body);
        ex.close();
    }
}
