// Stand-in replacement for the ordering backend: one incoming request.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One request: path parameters, query, JSON body and the session's customer. */
final class Req {
    final Store st;
    final String method;
    final Map<String, String> params;
    final Map<String, String> query = new HashMap<>();
    final byte[] raw;
    final String token;
    private JsonElement body;

    Req(Store st, HttpExchange ex, Map<String, String> params, byte[] raw) {
        this.st = st;
        this.method = ex.getRequestMethod();
        this.params = params;
        this.raw = raw;
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
    }

    String p(String name) {
        return params.get(name);
    }

    int pi(String name) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            throw ApiException.bad("Not a number: " + params.get(name));
        }
    }

    String q(String name) {
        String v = query.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    int qi(String name, int def) {
        String v = q(name);
        return v == null ? def : Integer.parseInt(v.trim());
    }

    double qd(String name, double def) {
        String v = q(name);
        return v == null ? def : Double.parseDouble(v.trim());
    }

    boolean flag(String name) {
        return "true".equalsIgnoreCase(query.get(name));
    }

    /** The offset/limit page of a list; limit 0 (or absent, without a default) means all. */
    <T> List<T> page(List<T> all, int defLimit) {
        int offset = Math.min(Math.max(0, qi("offset", 0)), all.size()), limit = qi("limit", defLimit);
        return all.subList(offset, limit <= 0 ? all.size() : Math.min(all.size(), offset + limit));
    }

    JsonElement body() {
        if (body == null) {
            String s = new String(raw, StandardCharsets.UTF_8).trim();
            body = s.isEmpty() ? new JsonObject() : JsonParser.parseString(s);
        }
        return body;
    }

    JsonObject json() {
        JsonElement b = body();
        if (b.isJsonPrimitive() && b.getAsJsonPrimitive().isString()) b = JsonParser.parseString(b.getAsString());
        if (!b.isJsonObject()) throw ApiException.bad("A JSON object body is expected");
        return b.getAsJsonObject();
    }

    Store.Rest rest() {
        return st.rest(pi("rid"));
    }

    Store.Cust meOrNull() {
        return token == null ? null : st.byToken.get(token);
    }

    Store.Cust me() {
        Store.Cust c = meOrNull();
        if (c == null) throw new ApiException(401, "ERR001", "Invalid or missing session token");
        return c;
    }

    /** The session's customer, who must be the {cid} of the path. */
    Store.Cust cust() {
        return meAt("cid");
    }

    /** The session's customer, who must be the one the path names. */
    Store.Cust meAt(String param) {
        Store.Cust c = me();
        if (c.id != pi(param)) throw ApiException.forbidden("The session does not belong to customer " + p(param));
        return c;
    }
}

