// Stand-in replacement for the ordering backend: HTTP server and routing.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves URLs of the form {base}{serviceName}/v{n}/{path}: everything up to and including the
 * first "v<digits>" segment is skipped, and the rest is routed by its path, so any service names
 * in the app's config work.
 */
public final class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final String method;
        final String[] segs;
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.segs = template.split("/");
            this.handler = handler;
        }

        boolean matches(String[] path, Map<String, String> params) {
            if (path.length != segs.length) return false;
            Map<String, String> found = new HashMap<>();
            for (int i = 0; i < segs.length; i++) {
                if (segs[i].startsWith("{")) found.put(segs[i].substring(1, segs[i].length() - 1), path[i]);
                else if (!segs[i].equalsIgnoreCase(path[i])) return false;
            }
            params.putAll(found);
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store store;
    private final HttpServer server;
    private final ExecutorService pool;

    private BackendServer(int port) throws IOException {
        store = new Store();
        CustomerRoutes.register(this, store);
        CatalogRoutes.register(this, store);
        OrderRoutes.register(this, store);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8);
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.createContext("/maps/api/", new stubs.mapsweb.MapsWeb());
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.port() + "/");
    }

    void on(String method, String template, Handler h) {
        routes.add(new Route(method, template, h));
    }

    /** Path segments after the "v<n>" version segment, each URL-decoded. */
    static String[] apiPath(String rawPath) {
        List<String> segs = new ArrayList<>();
        for (String s : rawPath.split("/")) if (!s.isEmpty()) segs.add(s);
        for (int i = 1; i < segs.size(); i++) {
            if (segs.get(i).matches("v\\d+")) {
                List<String> rest = segs.subList(i + 1, segs.size());
                String[] out = new String[rest.size()];
                for (int k = 0; k < out.length; k++) out[k] = URLDecoder.decode(rest.get(k), StandardCharsets.UTF_8);
                return out;
            }
        }
        throw ApiException.notFound("No service/version in path " + rawPath);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            String[] path = apiPath(ex.getRequestURI().getRawPath());
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            out = dispatch(ex, path, raw);
        } catch (ApiException e) {
            status = e.status;
            out = error(e.code, e.getMessage());
        } catch (JsonParseException | IllegalStateException | NumberFormatException | ClassCastException e) {
            status = 400;
            out = error("ERR400", "Malformed request: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = error("ERR500", String.valueOf(e));
        }
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            type = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' ? "image/png" : "image/jpeg";
        } else {
            bytes = GSON.toJson(out == null ? JsonNull.INSTANCE : out).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object dispatch(HttpExchange ex, String[] path, byte[] raw) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> params = new HashMap<>();
            if (!route.matches(path, params)) continue;
            pathKnown = true;
            if (!route.method.equals(ex.getRequestMethod())) continue;
            Req r = new Req(store, ex, params, raw);
            synchronized (store) {
                return route.handler.handle(r);
            }
        }
        if (pathKnown) throw new ApiException(405, "ERR405", ex.getRequestMethod() + " is not allowed here");
        throw ApiException.notFound("Unknown endpoint " + String.join("/", path));
    }

    static JsonObject error(String code, String message) {
        return J.o("Code", code, "Message", message, "ExternalCode", null,
                "Time", Store.wcf(System.currentTimeMillis(), java.util.TimeZone.getTimeZone("UTC")));
    }
}
