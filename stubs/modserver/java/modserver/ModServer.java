/*
 * Stands in for the game's mod server, which can't be had here: a plain HTTP server on 127.0.0.1
 * that answers the app's GET endpoints in the server's reply envelope from the data file
 * modserver/data.json, and serves the files that the data links to from modserver/files/.
 * Whoever starts it points Constant.BASE_URL at baseUrl().
 */
package modserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ModServer {
    private static final String API = "/v1/";
    private static final String FILES = "/files/";

    private final HttpServer server;
    private final JsonObject data;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private ModServer(HttpServer server) throws IOException {
        this.server = server;
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        try (InputStream in = ModServer.class.getResourceAsStream("/modserver/data.json")) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{host}", host);
            data = JsonParser.parseString(json).getAsJsonObject();
        }
    }

    /**
     * Starts the server on 127.0.0.1 at the given port, or at a free one for 0.
     */
    public static ModServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ModServer modServer = new ModServer(http);
        http.createContext("/", modServer::handle);
        http.start();
        return modServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * How often the mod has been downloaded, as counted by game_module/cd.
     */
    public synchronized int downloads(int id) {
        JsonObject mod = findMod(id);
        return mod == null ? -1 : mod.get("all_downloads").getAsInt();
    }

    /**
     * The paths of the requests received so far, oldest first.
     */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        System.out.println("modserver: " + exchange.getRequestMethod() + " " + path);
        requests.add(path);
        try {
            if (path.startsWith(FILES)) {
                sendFile(exchange, path.substring(FILES.length()));
            } else if (path.startsWith(API)) {
                String[] parts = path.substring(API.length()).split("/");
                Map<String, String> params = new HashMap<>();
                for (int i = 2; i + 1 < parts.length; i += 2) {
                    params.put(parts[i], URLDecoder.decode(parts[i + 1], "UTF-8"));
                }
                String model = parts[0];
                String action = parts.length > 1 ? parts[1] : "";
                send(exchange, 200, envelope(model + "_" + action + "_response", answer(model + "/" + action, params)));
            } else {
                send(exchange, 404, "not found");
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The data part and code of one reply, as {data, code}.
     */
    private synchronized Object[] answer(String endpoint, Map<String, String> params) {
        switch (endpoint) {
            case "game_module/gml":
                return modPage(params, null);
            case "game_module/sgml":
                return modPage(params, params.getOrDefault("key_word", "").toLowerCase(Locale.ROOT));
            case "game_module/gmn": {
                JsonObject notices = data.getAsJsonObject("notices").getAsJsonObject(params.getOrDefault("id", ""));
                if (notices == null) {
                    return error(40004, "no.data", "No notices");
                }
                return new Object[]{inLanguage(notices, params), 20000};
            }
            case "game_module/gma":
                return new Object[]{inLanguage(data.getAsJsonObject("install"), params), 20000};
            case "overseas/glc": {
                JsonObject lang = new JsonObject();
                lang.add("lang", data.get("location_lang"));
                return new Object[]{lang, 20000};
            }
            case "game_module/cd": {
                JsonObject mod = findMod(parseInt(params.get("id"), -1));
                if (mod == null) {
                    return error(40001, "invalid.id", "Unknown mod id");
                }
                mod.addProperty("all_downloads", mod.get("all_downloads").getAsInt() + 1);
                JsonArray ok = new JsonArray();
                ok.add(true);
                return new Object[]{ok, 20000};
            }
            default:
                return error(40001, "invalid.method", "Unknown endpoint " + endpoint);
        }
    }

    /**
     * One page of the mods whose name holds keyWord (all for null), ordered by order_column.
     */
    private Object[] modPage(Map<String, String> params, String keyWord) {
        List<JsonObject> mods = new ArrayList<>();
        for (JsonElement mod : data.getAsJsonArray("mods")) {
            String name = mod.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT);
            if (keyWord == null || name.contains(keyWord)) {
                mods.add(mod.getAsJsonObject());
            }
        }
        String column = "create_time".equals(params.get("order_column")) ? "create_time" : "all_downloads";
        Comparator<JsonObject> order = Comparator.comparingLong(mod -> mod.get(column).getAsLong());
        mods.sort("asc".equals(params.get("order")) ? order : order.reversed());

        int page = Math.max(1, parseInt(params.get("page"), 1));
        int rows = Math.max(1, parseInt(params.get("list_rows"), 20));
        int from = (page - 1) * rows;
        if (page > 1 && from >= mods.size()) {
            return error(40004, "no.data", "No more mods");
        }
        JsonObject reply = new JsonObject();
        reply.add("module_info", data.get("module_info"));
        if (from < mods.size()) {
            JsonArray list = new JsonArray();
            mods.subList(from, Math.min(mods.size(), from + rows)).forEach(list::add);
            reply.add("module_list", list);
        }
        return new Object[]{reply, 20000};
    }

    /**
     * The entry of byLanguage for the request's lang, or the English one when it has none.
     */
    private static JsonElement inLanguage(JsonObject byLanguage, Map<String, String> params) {
        JsonElement texts = byLanguage.get(params.getOrDefault("lang", "en"));
        return texts == null ? byLanguage.get("en") : texts;
    }

    private JsonObject findMod(int id) {
        for (JsonElement mod : data.getAsJsonArray("mods")) {
            if (mod.getAsJsonObject().get("id").getAsInt() == id) {
                return mod.getAsJsonObject();
            }
        }
        return null;
    }

    private static Object[] error(int code, String subCode, String subMsg) {
        JsonObject sub = new JsonObject();
        sub.addProperty("sub_code", subCode);
        sub.addProperty("sub_msg", subMsg);
        return new Object[]{sub, code};
    }

    private static String envelope(String key, Object[] answer) {
        JsonObject status = new JsonObject();
        status.addProperty("code", (Integer) answer[1]);
        status.addProperty("msg", (Integer) answer[1] == 20000 ? "ok" : "error");
        return "{" + new JsonPrimitive(key) + ":" + answer[0] + ",\"public_response\":" + status + ",\"sign\":\"\"}";
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void sendFile(HttpExchange exchange, String name) throws IOException {
        InputStream in = name.contains("/") || name.contains("..") ? null
                : ModServer.class.getResourceAsStream("/modserver/files/" + name);
        if (in == null) {
            send(exchange, 404, "not found");
            return;
        }
        try (InputStream file = in) {
            byte[] bytes = file.readAllBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
