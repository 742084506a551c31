// Stand-in for the Google Maps web services (geocoding, distance matrix): answers from places-addresses.json.
package stubs.mapsweb;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves {base}maps/api/geocode/json (by place_id, by latlng, or by address text) and
 * {base}maps/api/distancematrix/json (straight-line distance between coordinates) from the address
 * list the Places stand-in uses. Mounted by the backend replacement on its own address.
 */
public final class MapsWeb implements HttpHandler {

    /** A point farther than this from every address of the list has no address. */
    private static final double NEAREST_LIMIT_M = 500;
    /**
     * Durations are this straight-line distance divided by a fixed speed per mode, whereas the
     * real distance matrix follows roads; any other mode, transit included, gets INVALID_REQUEST
     * here.
     */
    private static final Map<String, Double> SPEED_M_PER_S = Map.of("driving", 30 / 3.6, "walking", 5 / 3.6, "bicycling", 15 / 3.6);

    private final List<JsonObject> addresses = new ArrayList<>();

    public MapsWeb() {
        try (InputStream in = MapsWeb.class.getClassLoader().getResourceAsStream("places-addresses.json")) {
            if (in == null) throw new IllegalStateException("places-addresses.json is not on the class path");
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                addresses.add(e.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        JsonObject out;
        int status = 200;
        if (!"GET".equals(ex.getRequestMethod())) {
            status = 405;
            out = status("INVALID_REQUEST");
        } else if (path.endsWith("/geocode/json")) {
            out = geocode(q);
        } else if (path.endsWith("/distancematrix/json")) {
            out = distanceMatrix(q);
        } else {
            status = 404;
            out = status("NOT_FOUND");
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject geocode(Map<String, String> q) {
        // No key parameter is read, while the real service answers REQUEST_DENIED without a valid
        // key.
        String placeId = q.getOrDefault("place_id", "");
        String latLng = q.getOrDefault("latlng", "");
        String text = q.getOrDefault("address", "").trim().toLowerCase(Locale.US);
        String type = q.getOrDefault("result_type", "");
        List<JsonObject> found = new ArrayList<>();
        if (!placeId.isEmpty()) {
            for (JsonObject a : addresses) if (a.get("id").getAsString().equals(placeId)) found.add(a);
        } else if (!latLng.isEmpty()) {
            double[] point = point(latLng);
            if (point == null) return status("INVALID_REQUEST");
            // A reverse lookup yields at most one result, the single nearest listed address within
            // 500 m, where the real service usually returns several results of different types.
            JsonObject nearest = nearest(point);
            if (nearest != null) found.add(nearest);
        } else if (!text.isEmpty()) {
            for (JsonObject a : addresses) {
                boolean all = true;
                // Text search keeps an address only if it contains every typed word as a
                // substring, so a misspelled word finds nothing, unlike the real geocoder.
                for (String word : text.split("[\\s,]+")) all &= a.get("address").getAsString().toLowerCase(Locale.US).contains(word);
                if (all) found.add(a);
            }
        } else {
            return status("INVALID_REQUEST");
        }
        // Every address of the list is a street address.
        if (!type.isEmpty() && !Arrays.asList(type.split("\\|")).contains("street_address")) found.clear();
        JsonObject out = status(found.isEmpty() ? "ZERO_RESULTS" : "OK");
        JsonArray results = new JsonArray();
        for (JsonObject a : found) results.add(result(a));
        out.add("results", results);
        return out;
    }

    /** One row per origin, one element per destination; origins and destinations are "lat,lng" joined by "|". */
    private JsonObject distanceMatrix(Map<String, String> q) {
        Double speed = SPEED_M_PER_S.get(q.getOrDefault("mode", "driving"));
        String origins = q.getOrDefault("origins", "");
        String destinations = q.getOrDefault("destinations", "");
        if (speed == null || origins.isEmpty() || destinations.isEmpty()) return status("INVALID_REQUEST");
        JsonObject out = status("OK");
        // Points farther than 500 m from every listed address are echoed back as sent rather than
        // geocoded as the real service would.
        out.add("origin_addresses", names(origins));
        out.add("destination_addresses", names(destinations));
        JsonArray rows = new JsonArray();
        for (String from : origins.split("\\|")) {
            JsonArray elements = new JsonArray();
            for (String to : destinations.split("\\|")) {
                double[] a = point(from);
                double[] b = point(to);
                if (a == null || b == null) {
                    elements.add(status("NOT_FOUND"));
                    continue;
                }
                long meters = Math.round(meters(a, b));
                long seconds = Math.round(meters / speed);
                JsonObject element = status("OK");
                element.add("distance", valueAndText(meters, meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000.0)));
                long minutes = Math.max(1, Math.round(seconds / 60.0));
                String duration = minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins")
                        : minutes / 60 + (minutes / 60 == 1 ? " hour " : " hours ") + minutes % 60 + " mins";
                element.add("duration", valueAndText(seconds, duration));
                elements.add(element);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        out.add("rows", rows);
        return out;
    }

    /** The address of the list nearest to each point (within NEAREST_LIMIT_M), else the point as sent. */
    private JsonArray names(String points) {
        JsonArray out = new JsonArray();
        for (String p : points.split("\\|")) {
            double[] point = point(p);
            JsonObject nearest = point == null ? null : nearest(point);
            out.add(nearest == null ? p : nearest.get("address").getAsString());
        }
        return out;
    }

    private JsonObject nearest(double[] point) {
        JsonObject best = null;
        double bestMeters = NEAREST_LIMIT_M;
        for (JsonObject a : addresses) {
            double m = meters(point, new double[]{a.get("lat").getAsDouble(), a.get("lng").getAsDouble()});
            if (m <= bestMeters) {
                best = a;
                bestMeters = m;
            }
        }
        return best;
    }

    private static JsonObject result(JsonObject a) {
        JsonArray components = new JsonArray();
        components.add(component(a, "streetNumber", "street_number"));
        components.add(component(a, "route", "route"));
        components.add(component(a, "locality", "locality", "political"));
        components.add(component(a, "country", "country", "political"));
        components.add(component(a, "postalCode", "postal_code"));
        JsonObject location = new JsonObject();
        location.addProperty("lat", a.get("lat").getAsDouble());
        location.addProperty("lng", a.get("lng").getAsDouble());
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        JsonObject r = new JsonObject();
        r.addProperty("formatted_address", a.get("address").getAsString());
        r.add("address_components", components);
        r.add("geometry", geometry);
        r.addProperty("place_id", a.get("id").getAsString());
        r.add("types", strings("street_address"));
        return r;
    }

    private static JsonObject component(JsonObject a, String field, String... types) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", a.get(field).getAsString());
        // Short names repeat the long names, whereas the real service abbreviates some, such as a
        // two-letter code for the country.
        c.addProperty("short_name", a.get(field).getAsString());
        c.add("types", strings(types));
        return c;
    }

    private static JsonArray strings(String... values) {
        JsonArray out = new JsonArray();
        for (String v : values) out.add(v);
        return out;
    }

    private static JsonObject valueAndText(long value, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        o.addProperty("text", text);
        return o;
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    /** "lat,lng" as two numbers, or null. */
    private static double[] point(String s) {
        String[] parts = s.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in meters. */
    private static double meters(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
