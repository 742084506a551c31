package com.ellaza.asyncrequest.route;

import java.util.HashMap;

/**
 * Routes by name, as read from a config by {@link com.ellaza.asyncrequest.config.Config#lookupRoutes()}.
 */
public class ResourceRoutes extends HashMap<String, ResourceRoute> {
    private static final long serialVersionUID = 1L;
}
