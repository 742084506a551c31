/*
 * Declares how log entries are posted to the log service and to an optionally set custom log
 * service.
 */
package com.lorlalin.core.core.managers;

import com.ellaza.asyncrequest.AsyncResult;
import com.lorlalin.core.core.api.model.LogInfo;

public interface LogRepository {
    AsyncResult<LogInfo> postLog(String action, String details);

    void setCustomLogService(CustomLogService customLogService);

    void postToCustomLog(String action, String details);

    CustomLogService getCustomLogService();
}
