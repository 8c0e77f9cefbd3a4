/*
 * Stand-in for the app's backend (places, categories, images, the tracks' audio) and for the
 * weather and exchange-rate services: a JDK-only HTTP server on 127.0.0.1 that answers every
 * request from the JSON data file it is given. Start: java stubs/server/ApiServer.java <data.json> <port>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class ApiServer {

    private static Map<String, Object> data;
    private static byte[] image;
    private static byte[] audio;

    public static void main(String[] args) throws IOException {
        Path file = Path.of(args[0]);
        data = (Map<String, Object>) new Json(Files.readString(file)).value();
        image = Files.readAllBytes(file.resolveSibling("placeholder.jpg"));
        audio = Files.readAllBytes(file.resolveSibling("placeholder.wav"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("ApiServer on http://127.0.0.1:" + args[1] + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Object answer;
        if (path.startsWith("/d/") && path.endsWith(".jpg")) {
            send(exchange, 200, "image/jpeg", image);
            return;
        } else if (path.startsWith("/a/") && path.endsWith(".wav")) {
            send(exchange, 200, "audio/wav", audio);
            return;
        } else if (path.equals("/api")) {
            answer = api(query);
        } else if (path.equals("/weather")) {
            answer = ((Map<String, Object>) data.get("weather")).get(query.get("q"));
        } else if (path.equals("/rates")) {
            answer = data.get("rates");
        } else {
            answer = null;
        }
        if (answer == null) {
            send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String body = Json.write(answer).replace("$BASE/", base);
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    /** One place by id, the categories, nearby places, or a page of places by mainoption. */
    private static Object api(Map<String, String> query) {
        List<Map<String, Object>> places = (List<Map<String, Object>>) (List<?>) data.get("places");
        Map<String, Object> posts = new LinkedHashMap<>();
        if (query.containsKey("id")) {
            Map<String, Object> place = places.stream().filter(p -> query.get("id").equals(p.get("id")))
                    .findFirst().orElse(null);
            if (place == null) return null;
            posts.put("place", place);
        } else if (query.containsKey("lat")) {
            double lat = Double.parseDouble(query.get("lat"));
            double lng = Double.parseDouble(query.get("lng"));
            List<String> cats = query.containsKey("cat") ? Arrays.asList(query.get("cat").split("@")) : null;
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> p : places) {
                if (p.containsKey("category") && (cats == null || cats.contains(p.get("category")))) near.add(p);
            }
            // A degree of longitude shrinks with the cosine of the latitude.
            double scale = Math.cos(Math.toRadians(lat));
            near.sort(Comparator.comparingDouble(p -> Math.hypot(num(p, "lat") - lat, (num(p, "lng") - lng) * scale)));
            page(posts, near, new ArrayList<>(), query);
        } else if (query.containsKey("cid")) {
            List<Object> categories = new ArrayList<>();
            for (Object name : (List<Object>) data.get("categories")) categories.add(Map.of("name", name));
            posts.put("categories", categories);
        } else {
            String option = query.get("mainoption");
            List<Map<String, Object>> first = new ArrayList<>();
            List<Map<String, Object>> more = new ArrayList<>();
            for (Map<String, Object> p : places) {
                if (option == null || option.equals(p.get("mainoption"))) {
                    (Boolean.TRUE.equals(p.get("more")) ? more : first).add(p);
                }
            }
            page(posts, first, more, query);
        }
        return Map.of("posts", posts);
    }

    /** A page of each list from its cursor, with the cursors of the next page. */
    private static void page(Map<String, Object> posts, List<Map<String, Object>> first,
                             List<Map<String, Object>> more, Map<String, String> query) {
        int size = (int) num(data, "page_size");
        int moreSize = (int) num(data, "more_page_size");
        int a = Integer.parseInt(query.getOrDefault("cursor_a", "0"));
        int b = Integer.parseInt(query.getOrDefault("cursor_b", "0"));
        List<Map<String, Object>> pageA = first.subList(Math.min(a, first.size()), Math.min(a + size, first.size()));
        List<Map<String, Object>> pageB = more.subList(Math.min(b, more.size()), Math.min(b + moreSize, more.size()));
        posts.put("places", pageA);
        posts.put("more", pageB);
        posts.put("cursor_a", a + pageA.size());
        posts.put("cursor_b", b + pageB.size());
    }

    private static double num(Map<String, Object> map, String key) {
        return ((Number) map.getOrDefault(key, 0)).doubleValue();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small JSON reader and writer: objects, arrays, strings, numbers, booleans, null. */
    static class Json {
        private final String text;
        private int pos;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skip();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                while (skip() != '}') {
                    String key = (String) value();
                    skip();
                    pos++; // ':'
                    map.put(key, value());
                    if (skip() == ',') pos++;
                }
                pos++;
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                while (skip() != ']') {
                    list.add(value());
                    if (skip() == ',') pos++;
                }
                pos++;
                return list;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (pos++; text.charAt(pos) != '"'; pos++) {
                    char ch = text.charAt(pos);
                    if (ch == '\\') {
                        ch = text.charAt(++pos);
                        if (ch == 'n') ch = '\n';
                        else if (ch == 'u') {
                            ch = (char) Integer.parseInt(text.substring(pos + 1, pos + 5), 16);
                            pos += 4;
                        }
                    }
                    sb.append(ch);
                }
                pos++;
                return sb.toString();
            }
            int start = pos;
            while (pos < text.length() && ",}] \n\r\t".indexOf(text.charAt(pos)) < 0) pos++;
            String word = text.substring(start, pos);
            if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
            if (word.equals("null")) return null;
            double d = Double.parseDouble(word);
            return d == Math.rint(d) && !word.contains(".") ? (Object) (long) d : (Object) d;
        }

        private char skip() {
            while (Character.isWhitespace(text.charAt(pos))) pos++;
            return text.charAt(pos);
        }

        static String write(Object value) {
            if (value instanceof Map) {
                StringBuilder sb = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    if (sb.length() > 1) sb.append(',');
                    sb.append(write(e.getKey())).append(':').append(write(e.getValue()));
                }
                return sb.append('}').toString();
            }
            if (value instanceof List) {
                StringBuilder sb = new StringBuilder("[");
                for (Object o : (List<?>) value) {
                    if (sb.length() > 1) sb.append(',');
                    sb.append(write(o));
                }
                return sb.append(']').toString();
            }
            if (value instanceof String) {
                return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
            }
            return String.valueOf(value);
        }
    }
}
