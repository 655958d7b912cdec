// Stand-in for the mods server (a WordPress site that can't be had here): serves the posts of
// stubs/data/posts/ID.json that /wp-json/wp/v2/posts?include=ID,ID asks for, and the images and
// mod files under stubs/data. Run it from the project folder: java stubs/server/ModsServer.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class ModsServer {
    /** The port of the address that the app's ModsRequest.SERVER_URL names. */
    public static final int PORT = 8089;

    private static final Path DATA = Path.of("stubs", "data");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/wp-json/wp/v2/posts", ModsServer::posts);
        server.createContext("/images/", ModsServer::file);
        server.createContext("/files/", ModsServer::file);
        server.start();
        return server;
    }

    private static void posts(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        List<String> posts = new ArrayList<>();
        // Only a query that starts with include= is read, so no query, or per_page=5&include=1,
        // gets an empty array, whereas WordPress would list its latest posts or still honor
        // include.
        if (query != null && query.startsWith("include=")) {
            for (String id : query.substring("include=".length()).split(",")) {
                Path post = DATA.resolve("posts").resolve(id.trim() + ".json");
                if (id.trim().matches("\\d+") && Files.exists(post)) {
                    posts.add(Files.readString(post));
                }
            }
        }
        send(exchange, 200, "application/json", ("[" + String.join(",", posts) + "]").getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange exchange) throws IOException {
        Path file = DATA.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(DATA) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, file.toString().endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Mods server stand-in on http://localhost:" + port);
    }
}
