/*
 * Stand-in for the app's two content servers, on loopback: the feed server
 * (https://feed.example/tncms/webservice/v1/ott/: profile_config, category_search and search) and
 * the media host (https://media.example/: _services/v1/client_ip_info, and the VAST tags, HLS
 * playlists, audio, images and DAI streams under ssai/event/ that the profile and items name).
 * API.setServer(url()) points the app at it; both hosts are then this one server.
 *
 * It answers from the data in stubs/content: profiles.json maps each profile id to its profile
 * file, categories.json holds the items of each category id, client_ip_info.json the location
 * given with the caller's address, and www/ the files it serves as they are. The data writes
 * {{BASE_URL}} for the server's own base URL, which is replaced when served, as the port is only
 * known at start.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldenix.mobile.root.app.AppConst;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer {
    private static final String PLACEHOLDER = "{{BASE_URL}}";
    private static final String FEED = "/" + AppConst.BASE_POSTFIX;
    private static final String CLIENT_IP_INFO = "/" + AppConst.CLIENT_INFO_POSTFIX_URL;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path www;
    /**
     * Profile id to profile; ids that name the same file share one object.
     */
    private final Map<String, JsonObject> profiles = new HashMap<>();
    private final Map<String, JsonArray> categories = new LinkedHashMap<>();
    private final JsonObject clientLocation;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private ContentServer(Path content) throws IOException {
        www = content.resolve("www").toAbsolutePath().normalize();
        Map<String, JsonObject> files = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : readJson(content.resolve("profiles.json")).entrySet()) {
            String file = e.getValue().getAsString();
            if (!files.containsKey(file)) {
                files.put(file, readJson(content.resolve(file)));
            }
            profiles.put(e.getKey(), files.get(file));
        }
        for (Map.Entry<String, JsonElement> e : readJson(content.resolve("categories.json")).entrySet()) {
            categories.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        clientLocation = readJson(content.resolve("client_ip_info.json"));

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /**
     * Starts on a free loopback port with the data of stubs/content, relative to the working
     * directory (the project root).
     */
    public static ContentServer start() {
        try {
            ContentServer contentServer = new ContentServer(Paths.get("stubs", "content"));
            contentServer.server.start();
            return contentServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The base URL, "http://127.0.0.1:PORT/".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Path and query of every request so far, in arrival order.
     */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * The profile served for the id (null if unknown). Changes to it show in later answers, for
     * every id that shares it.
     */
    public JsonObject profile(String id) {
        return profiles.get(id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        Map<String, String> params = parseQuery(query);
        try {
            if (path.equals(FEED + "profile_config/")) {
                JsonObject profile = profiles.get(params.get("id"));
                if (profile == null) {
                    sendText(exchange, 404, "text/plain", "Unknown profile id");
                    return;
                }
                JsonObject answer = profile.deepCopy();
                answer.addProperty("id", params.get("id"));
                sendText(exchange, 200, "application/json", answer.toString());
            } else if (path.equals(FEED + "category_search/")) {
                JsonArray items = categories.get(params.get("id"));
                if (items == null) {
                    sendText(exchange, 404, "text/plain", "Unknown category id");
                    return;
                }
                int limit = items.size();
                try {
                    limit = Math.min(limit, Integer.parseInt(params.get("limit")));
                } catch (NumberFormatException e) {
                    // no limit asked: every item
                }
                JsonArray cut = new JsonArray();
                for (int i = 0; i < limit; i++) {
                    cut.add(items.get(i));
                }
                sendText(exchange, 200, "application/json", itemsAnswer(cut));
            } else if (path.equals(FEED + "search/")) {
                String keyword = params.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
                JsonArray found = new JsonArray();
                for (JsonArray items : categories.values()) {
                    for (JsonElement item : items) {
                        JsonObject media = item.getAsJsonObject();
                        if (field(media, "title").contains(keyword) || field(media, "summary").contains(keyword)) {
                            found.add(media);
                        }
                    }
                }
                sendText(exchange, 200, "application/json", itemsAnswer(found));
            } else if (path.equals(CLIENT_IP_INFO)) {
                JsonObject answer = clientLocation.deepCopy();
                answer.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                sendText(exchange, 200, "application/json", answer.toString());
            } else {
                sendFile(exchange, path);
            }
        } finally {
            exchange.close();
        }
    }

    private String itemsAnswer(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", items.size() + " items");
        answer.add("items", items);
        return answer.toString();
    }

    private static String field(JsonObject media, String name) {
        JsonElement value = media.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString().toLowerCase(Locale.ROOT);
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        Path file = www.resolve(URLDecoder.decode(path, "UTF-8").substring(1)).normalize();
        if (!file.startsWith(www) || !Files.isRegularFile(file)) {
            sendText(exchange, 404, "text/plain", "Not found");
            return;
        }
        String name = file.getFileName().toString();
        String type = contentType(name);
        if (name.endsWith(".json") || name.endsWith(".xml") || name.endsWith(".m3u8")) {
            sendText(exchange, 200, type, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type, Files.readAllBytes(file));
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".xml")) return "application/xml";
        if (name.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (name.endsWith(".ts")) return "video/mp2t";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".wav")) return "audio/wav";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".gif")) return "image/gif";
        return "application/octet-stream";
    }

    /**
     * Text answers get the server's base URL in place of the placeholder.
     */
    private void sendText(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.replace(PLACEHOLDER, url()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static JsonObject readJson(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
