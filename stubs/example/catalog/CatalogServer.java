// Stands in for the app maker's promotion server at catalog.example: answers the catalog request
// with the catalog file it is given, serves the logo files beside that file, and keeps the app
// names that the first-run registration posts.
package example.catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CatalogServer {
    private final HttpServer server;
    private final Path catalog;
    /** The appname of every registration received, in order. */
    public final List<String> registrations = Collections.synchronizedList(new ArrayList<String>());

    /** Starts serving the given catalog file on the given port. */
    public CatalogServer(Path catalog, int port) throws IOException {
        this.catalog = catalog.toAbsolutePath();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/More Apps/", this::moreApps);
        server.createContext("/GCM/customegcmusers1.php", this::register);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** "json.php" answers the catalog file; any other name answers the logo of that name beside it. */
    private void moreApps(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String name = exchange.getRequestURI().getPath().substring("/More Apps/".length());
        Path file = name.equals("json.php") ? catalog : catalog.resolveSibling(name);
        if (name.isEmpty() || name.contains("/") || !Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        if (file == catalog) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        send(exchange, 200, Files.readAllBytes(file));
    }

    private void register(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // answered first, so that a caller who sees the registration may stop the server
        send(exchange, 200, new byte[0]);
        for (String pair : form.split("&")) {
            if (pair.startsWith("appname=")) {
                String appname = URLDecoder.decode(pair.substring("appname=".length()), StandardCharsets.UTF_8);
                registrations.add(appname);
                System.out.println("registration: " + appname);
            }
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: the catalog file, then the port (80 when left out). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        new CatalogServer(Paths.get(args[0]), port);
        System.out.println("Serving " + args[0] + " on port " + port);
    }
}
