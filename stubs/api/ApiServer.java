/*
 * Stand-in for the app's own API server, which can't be had here: a small HTTP server on this
 * machine that answers the calls the app makes (form-encoded POSTs on ads_settings, settings,
 * home, videos and trending_video under /api/), computing each answer from api/data.json and the
 * request, and serves the video and thumbnail files that the data names under /files/.
 */
package api;

import com.google.gson.Gson;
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads api/data.json once, binds an HTTP server to the loopback address (port 0 picks a free one)
 * and routes /api/ calls to answer and /files/ requests to serveFile. Each call's form body is
 * parsed by parseForm. The list calls go through videos, which filters and sorts, and then through
 * page, which slices by start and length; toApp rewrites each video's file names into URLs under
 * baseUrl. A call name it does not know gets 404, and a RuntimeException, such as a malformed
 * number, gets 400 with the exception's text.
 */
public class ApiServer {

    private final HttpServer server;
    private final JsonObject data;
    private final String baseUrl;

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/api/data.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
        server.createContext("/api/", this::answer);
        server.createContext("/files/", this::serveFile);
        server.start();
    }

    /**
     * Starts the server on the given port (0 for a free one) and points the app's ApiClient at it.
     */
    public static ApiServer start(int port) throws IOException {
        ApiServer apiServer = new ApiServer(port);
        System.setProperty("api.base.url", apiServer.baseUrl + "api/");
        return apiServer;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String call = exchange.getRequestURI().getPath().substring("/api/".length());
            JsonObject body = new JsonObject();
            switch (call) {
                case "ads_settings":
                    body.add("data", data.get("adsSettings"));
                    break;
                case "settings":
                    body.add("data", data.get("settings"));
                    break;
                case "home":
                    body.add("data", categories());
                    break;
                case "videos":
                case "trending_video":
                    List<JsonObject> videos = videos(call, form);
                    body.addProperty("recordsTotal", videos.size());
                    body.add("data", page(videos, form));
                    break;
                default:
                    send(exchange, 404, "application/json", "{\"message\":\"no such call\"}".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(exchange, 200, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json", new Gson().toJson(e.toString()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonArray categories() {
        JsonArray categories = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            JsonArray videos = new JsonArray();
            for (JsonElement video : data.getAsJsonArray("videos")) {
                if (video.getAsJsonObject().get("categoryId").equals(category.get("id"))) {
                    videos.add(toApp(video.getAsJsonObject()));
                }
            }
            category.add("videos", videos);
            categories.add(category);
        }
        return categories;
    }

    /**
     * The videos a list call asks for, before paging: "videos" filtered by category_id and ordered
     * by order_column (view: view count, popular: likes) in the order_by direction, descending when
     * empty; "trending_video" newest first.
     */
    private List<JsonObject> videos(String call, Map<String, String> form) {
        List<JsonObject> videos = new ArrayList<>();
        data.getAsJsonArray("videos").forEach(video -> videos.add(video.getAsJsonObject()));
        Comparator<JsonObject> order = null;
        if (call.equals("trending_video")) {
            order = Comparator.comparing((JsonObject video) -> video.get("uploadedAt").getAsString()).reversed();
        } else {
            String categoryId = form.getOrDefault("category_id", "");
            if (!categoryId.isEmpty()) {
                videos.removeIf(video -> !video.get("categoryId").getAsString().equals(categoryId));
            }
            String column = form.getOrDefault("order_column", "");
            if (column.equals("view") || column.equals("popular")) {
                String field = column.equals("view") ? "views" : "likes";
                order = Comparator.comparingLong(video -> video.get(field).getAsLong());
                if (!form.getOrDefault("order_by", "").equalsIgnoreCase("asc")) {
                    order = order.reversed();
                }
            }
        }
        if (order != null) {
            videos.sort(order);
        }
        return videos;
    }

    private JsonArray page(List<JsonObject> videos, Map<String, String> form) {
        String start = form.getOrDefault("start", ""), length = form.getOrDefault("length", "");
        int from = Math.min(start.isEmpty() ? 0 : Integer.parseInt(start), videos.size());
        int to = length.isEmpty() ? videos.size() : Math.min(videos.size(), from + Integer.parseInt(length));
        JsonArray page = new JsonArray();
        videos.subList(from, to).forEach(video -> page.add(toApp(video)));
        return page;
    }

    /**
     * A video as the app's models read it, with its files' URLs on this server.
     */
    private JsonObject toApp(JsonObject video) {
        JsonObject out = new JsonObject();
        out.add("id", video.get("id"));
        out.add("name", video.get("name"));
        out.addProperty("image", baseUrl + "files/" + video.get("image").getAsString());
        out.addProperty("videoUrl", baseUrl + "files/" + video.get("video").getAsString());
        out.addProperty("categoryId", video.get("categoryId").getAsString());
        return out;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        try (InputStream in = name.contains("/") ? null : ApiServer.class.getResourceAsStream("/api/files/" + name)) {
            if (in == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, name.endsWith(".png") ? "image/png" : "video/mp4", in.readAllBytes());
            }
        }
    }

    /**
     * The fields of a form-encoded request body.
     */
    public static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
