// Stand-in replacement for the ordering backend: small JSON helpers.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Small JSON helpers; key lookups fall back to a case-insensitive match. */
final class J {
    private J() {
    }

    static JsonObject o(Object... kv) {
        JsonObject x = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) x.add((String) kv[i], el(kv[i + 1]));
        return x;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return a((Collection<?>) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonArray none() {
        return new JsonArray();
    }

    static JsonArray a(Collection<?> items) {
        JsonArray arr = new JsonArray();
        for (Object i : items) arr.add(el(i));
        return arr;
    }

    static JsonElement get(JsonObject o, String k) {
        if (o == null) return null;
        JsonElement e = o.get(k);
        if (e == null) {
            for (Map.Entry<String, JsonElement> en : o.entrySet()) {
                if (en.getKey().equalsIgnoreCase(k)) return en.getValue().isJsonNull() ? null : en.getValue();
            }
        }
        return e == null || e.isJsonNull() ? null : e;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = get(o, k);
        if (e == null) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k, double def) {
        String v = s(o, k);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Double.parseDouble(v.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int i(JsonObject o, String k, int def) {
        return (int) Math.round(d(o, k, def));
    }

    static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1"));
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    static double r2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }
}
