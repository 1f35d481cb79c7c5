// Stand-in for the app's videos API (https://videos-api.example/, not reachable here): a small HTTP
// server on the loopback address that serves the videos and config files beside it, sorts a
// category by a count, keeps view, like and share counts in memory while it runs, and serves each
// video's thumbnail from itself.
package videosapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class VideosApiServer {

    private final HttpServer server;
    private final JsonArray videos;

    /** Starts on a free loopback port. */
    public VideosApiServer() throws IOException {
        videos = read("videos.json").getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** The current count FIELD (views, likes, shares) of video id. */
    public synchronized int count(String id, String field) {
        return find(id).get(field).getAsInt();
    }

    private static JsonElement read(String file) throws IOException {
        try (InputStream in = VideosApiServer.class.getResourceAsStream(file)) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    private JsonObject find(String id) {
        for (JsonElement video : videos)
            if (video.getAsJsonObject().get("_id").getAsString().equals(id))
                return video.getAsJsonObject();
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String query = exchange.getRequestURI().getQuery();
        boolean get = exchange.getRequestMethod().equals("GET");
        JsonObject item = !get && path.length == 4 && path[1].equals("items") ? find(path[2]) : null;
        if (get && path.length == 3 && path[1].equals("apps") && path[2].equals("app_26")) {
            send(exchange, 200, "application/json", read("config.json").toString().getBytes(StandardCharsets.UTF_8));
        } else if (get && path.length == 3 && path[1].equals("categories")) {
            String field = query != null && query.startsWith("sortby=") ? query.substring(7) : "views";
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement video : videos)
                if (video.getAsJsonObject().get("category").getAsString().equals(path[2]))
                    found.add(video.getAsJsonObject());
            found.sort(Comparator.comparingInt((JsonObject v) -> v.has(field) ? v.get(field).getAsInt() : 0).reversed());
            JsonArray answer = new JsonArray();
            for (JsonObject video : found) {
                JsonObject copy = new JsonParser().parse(video.toString()).getAsJsonObject();
                copy.addProperty("thumbnail", url() + "/" + video.get("thumbnail").getAsString());
                answer.add(copy);
            }
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } else if (item != null && path[3].matches("view|like|share")) {
            String field = path[3] + "s";
            item.addProperty(field, item.get(field).getAsInt() + 1);
            send(exchange, 200, "application/json", item.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            InputStream image = get && path.length == 3 && path[1].equals("thumbs")
                    ? VideosApiServer.class.getResourceAsStream("thumbs/" + path[2]) : null;
            if (image == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else try (image) {
                send(exchange, 200, "image/png", image.readAllBytes());
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
