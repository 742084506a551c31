/*
 * Cache size limits: 40 MiB (41,943,040 bytes) on disk, and a quarter of the maximum heap in
 * memory.
 */
package com.lorlalin.core.utils;

/**
 * config values used to tune performance
 */
public class ConfigConstants {
    public static final int MAX_DISK_CACHE_SIZE = 40 * 1024 * 1024;
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
}
