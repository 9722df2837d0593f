// Stand-in for the Jamendo API (GET /v3.0/tracks), which these machines cannot reach: an HTTP
// server on 127.0.0.1 that serves the tracks of jamendo/tracks.tsv. It reads client_id (refused
// when empty), format, limit, offset, tags, search and order (popularity_total, listens_total,
// relevance), and answers {"headers": {...}, "results": [...]} with headers.next naming the next
// page, or "" after the last one. Point the app at it with Constant.Base_URL = baseUrl().
package jamendo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads every non-# row of the bundled tracks.tsv into memory once, then serves each request by
 * parsing the raw query, filtering tracks by all requested tags and all search terms, sorting by
 * the chosen order, slicing by offset and limit, and writing JSON with a next URL for the
 * following page. Nothing is cached between requests, and failures come back as HTTP 200 with
 * status failed.
 */
public class JamendoStandIn {

    private static class Track {
        int id, duration;
        String name, artist, album;
        List<String> tags;
        long popularity, listens;
    }

    private final List<Track> tracks = new ArrayList<>();
    private final HttpServer server;

    /** Starts the server on the given port of 127.0.0.1; 0 takes a free one. */
    public JamendoStandIn(int port) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                JamendoStandIn.class.getResourceAsStream("/jamendo/tracks.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("#")) continue;
                String[] f = line.split("\t");
                Track track = new Track();
                track.id = Integer.parseInt(f[0]);
                track.name = f[1];
                track.artist = f[2];
                track.album = f[3];
                track.duration = Integer.parseInt(f[4]);
                track.tags = Arrays.asList(f[5].split(","));
                track.popularity = Long.parseLong(f[6]);
                track.listens = Long.parseLong(f[7]);
                tracks.add(track);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v3.0/tracks", this::handle);
        server.start();
    }

    /** The address that Constant.Base_URL takes: a client id is appended to it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v3.0/tracks?client_id=";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parse(query);
        JSONObject body;
        try {
            body = answer(params, "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + exchange.getRequestURI().getPath() + "?" + query);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(Map<String, String> params, String url) throws JSONException {
        String clientId = params.getOrDefault("client_id", "");
        if (clientId.isEmpty() || clientId.equals("null")) {
            return failure(5, "A client_id is required");
        }
        if (!params.getOrDefault("format", "json").startsWith("json")) {
            return failure(3, "Unknown format " + params.get("format"));
        }
        int offset = number(params.get("offset"), 0);
        int limit = Math.min(number(params.get("limit"), 10), 200);

        List<String> tags = words(params.get("tags"));
        List<String> terms = words(params.get("search"));
        List<Track> found = new ArrayList<>();
        for (Track track : tracks) {
            if (track.tags.containsAll(tags) && relevance(track, terms) >= terms.size()) {
                found.add(track);
            }
        }
        String order = params.getOrDefault("order", "").replaceAll("_(asc|desc)$", "");
        if (order.equals("popularity_total")) {
            found.sort(Comparator.comparingLong((Track t) -> t.popularity).reversed());
        } else if (order.equals("listens_total")) {
            found.sort(Comparator.comparingLong((Track t) -> t.listens).reversed());
        } else if (order.equals("relevance")) {
            found.sort(Comparator.comparingInt((Track t) -> relevance(t, terms)).reversed());
        }

        JSONArray results = new JSONArray();
        for (int i = Math.max(offset, 0); i < Math.min(offset + limit, found.size()); i++) {
            results.put(json(found.get(i), url));
        }
        String next = "";
        if (offset + limit < found.size()) {
            next = url.replaceAll("&offset=[^&]*", "") + "&offset=" + (offset + limit);
        }
        JSONObject headers = new JSONObject().put("status", "success").put("code", 0)
                .put("error_message", "").put("warnings", "")
                .put("results_count", results.length()).put("next", next);
        return new JSONObject().put("headers", headers).put("results", results);
    }

    /** Three points for each term in the name, two in the artist's name, one in the album's. */
    private static int relevance(Track track, List<String> terms) {
        int score = 0;
        for (String term : terms) {
            if (track.name.toLowerCase(Locale.ROOT).contains(term)) score += 3;
            else if (track.artist.toLowerCase(Locale.ROOT).contains(term)) score += 2;
            else if (track.album.toLowerCase(Locale.ROOT).contains(term)) score += 1;
            else return -1;
        }
        return score;
    }

    /**
     * Each track carries only these fields, while the real Jamendo API also returns more per
     * track, such as artist and album ids. The image and audio URLs point at /images, /stream and
     * /download on this server, which has a context only for /v3.0/tracks, so fetching them gives
     * 404, whereas the real API returns URLs that serve the files.
     */
    private static JSONObject json(Track track, String url) throws JSONException {
        String host = url.substring(0, url.indexOf("/v3.0/"));
        return new JSONObject().put("id", String.valueOf(track.id)).put("name", track.name)
                .put("duration", track.duration).put("artist_name", track.artist)
                .put("album_name", track.album)
                .put("image", host + "/images/" + track.id + ".jpg")
                .put("album_image", host + "/images/album/" + track.id + ".jpg")
                .put("audio", host + "/stream/" + track.id)
                .put("audiodownload", host + "/download/" + track.id);
    }

    private static JSONObject failure(int code, String message) throws JSONException {
        JSONObject headers = new JSONObject().put("status", "failed").put("code", code)
                .put("error_message", message).put("warnings", "").put("results_count", 0);
        return new JSONObject().put("headers", headers).put("results", new JSONArray());
    }

    private static List<String> words(String value) {
        List<String> words = new ArrayList<>();
        for (String word : (value == null ? "" : value).toLowerCase(Locale.ROOT).split("[\\s+]+")) {
            if (!word.isEmpty()) words.add(word);
        }
        return words;
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
