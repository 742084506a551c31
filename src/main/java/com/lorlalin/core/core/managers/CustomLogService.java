package com.lorlalin.core.core.managers;

/**
 * Custom log service allows posting of custom application specific logs for the purpose
 * of tracking and easier analysis of user problems/crashes.
 */
public interface CustomLogService  {


    /**
     * Logs custom log.
     *
     * @param tag - log tag
     * @param log - log content.
     */
    void postCustomLog(String tag, String log);
}
