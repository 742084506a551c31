/*
 * Builds an HttpRoute from a JSON object text, taking baseUrl, route, method, secure and headers
 * when present; absent keys give null, or false for secure.
 */
package com.ellaza.asyncrequest.route;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONRoutesParser implements HttpRoutesParser {

    @Override
    public HttpRoute parseRoute(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String baseUri = obj.has("baseUrl") ? obj.getString("baseUrl") : null;
            String route = obj.has("route") ? obj.getString("route") : null;
            boolean secure = obj.has("secure") ? obj.getBoolean("secure") : false;
            String httpMethod = obj.has("method") ? obj.getString("method") : null;
            JSONObject headersObj = obj.has("headers") ? obj.getJSONObject("headers") : null;
            // Always a non-null map, empty when no headers key exists.
            Map<String, String> headers = new HashMap<>();
            if (headersObj != null) {
                Iterator<String> iter = headersObj.keys();
                while (iter.hasNext()) {
                    String name = iter.next();
                    String value = headersObj.getString(name);
                    headers.put(name, value);
                }
            }
            return new HttpRoute(secure, httpMethod, headers, baseUri, route);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
