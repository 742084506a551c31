/*
 * Extends ManagerContext with methods that build the common request headers and add authorization
 * to a header map.
 */
package com.lorlalin.core.core.app;

import java.util.Map;

public interface ServiceManagerContext extends ManagerContext {
    void setupAuthHeader(Map<String, String> headers);

    Map<String, String> generateCommonHeaders();
}
