package com.ellaza.asyncrequest.route;

/**
 * Turns the text form of one route (e.g. a config property value) into an {@link HttpRoute}.
 */
public interface HttpRoutesParser {

    HttpRoute parseRoute(String route);
}
