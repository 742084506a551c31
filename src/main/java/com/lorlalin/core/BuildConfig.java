/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.lorlalin.core;

public final class BuildConfig {
  /**
   * The build has no product flavors.
   */
  public static final String FLAVOR = "";
}
