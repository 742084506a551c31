/*
 * Holds configuration as properties and turns each property whose key starts with "route." into a
 * parsed route, stored under that full key.
 */
package com.ellaza.asyncrequest.config;

import android.text.TextUtils;

import com.ellaza.asyncrequest.route.JSONRoutesParser;
import com.ellaza.asyncrequest.route.ResourceRoute;
import com.ellaza.asyncrequest.route.ResourceRoutes;

import java.util.Enumeration;
import java.util.Properties;

public class Config extends Properties {
  private static final long serialVersionUID = 1L;

  /**
   * One parser instance shared by every Config.
   */
  private static final JSONRoutesParser ROUTES_PARSER = new JSONRoutesParser();

	/**
	 * A route whose parsed base URI is null or empty inherits the base_url property, which is
	 * itself null when unset; every key must be a String or the cast throws.
	 */
	public ResourceRoutes lookupRoutes() {
    String baseUrl = getProperty(ConfigKeys.KEY_BASE_URL);

    ResourceRoutes routes = new ResourceRoutes();
    for (Enumeration<Object> propKeys = keys(); propKeys.hasMoreElements();) {
      String propKey = (String) propKeys.nextElement();
      if (propKey.startsWith("route.")) {
        String propVal = getProperty(propKey);
        ResourceRoute route = ROUTES_PARSER.parseRoute(propVal);
        if (TextUtils.isEmpty(route.getBaseUri())) {
          route.setBaseUrl(baseUrl);
        }
        routes.put(propKey, route);
      }
    }

    return routes;
  }

}
