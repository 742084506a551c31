/*
 * Property names used as keys in a Config.
 */
package com.ellaza.asyncrequest.config;

public interface ConfigKeys {
  String KEY_BASE_URL = "base_url";

  String KEY_DEBUG = "debug";
  String KEY_COLLECT_LOGS = "collect_logs";
  String KEY_DEBUG_TAGS = "debug_tags";
}
