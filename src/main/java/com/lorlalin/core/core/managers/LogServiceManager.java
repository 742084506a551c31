/*
 * Posts action and details log entries to the log service and can forward them to a separately set
 * custom log service. postLog sends a JSON POST to "addLog.json" and judges success only by the
 * HTTP status. postCustomLog lets this manager act as a custom log service itself by sending
 * through that same path.
 */
package com.lorlalin.core.core.managers;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.requests.http.HttpRequest;
import com.ellaza.asyncrequest.requests.http.HttpResult;
import com.ellaza.asyncrequest.requests.rest.RestApiRequest;
import com.lorlalin.core.core.api.model.LogInfo;
import com.lorlalin.core.core.app.ServiceManagerContext;
import com.lorlalin.core.core.app.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class LogServiceManager extends BaseServiceManager implements LogRepository,CustomLogService {

    private String mBaseUrl;

    private CustomLogService mCustomLogService;


    public LogServiceManager(ServiceManagerContext serviceManagerContext) {
        super(serviceManagerContext);
        Settings settings = serviceManagerContext.getSettings();
        mBaseUrl = getServiceUrl(settings, settings.getLogServiceName());
    }

    public void setCustomLogService(CustomLogService customLogService) {
        this.mCustomLogService = customLogService;
    }

    @Override
    protected String buildURL(String s){
        Settings settings = getManagerContext().getSettings();
        return String.format("%s%s/v%s/%s", settings.getBaseUrl(), settings.getLogServiceName(), settings.getApiVersion(), s);
    }

    public AsyncResult<LogInfo> postLog(String action, String details) {
        return postLog(action, details, null);
    }

    /**
     * The body is {"action": ..., "details": ...}, and a JSON error while building it is rethrown
     * unchecked.
     */
    private AsyncResult<LogInfo> postLog(String action, String details, ResponseListener<LogInfo> listener) {
        JSONObject data = new JSONObject();
        try {
            data.put("action", action);
            data.put("details", details);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        String postBody = data.toString();

        RestApiRequest request = createZenbelioRequestBuilder("POST")
                .setBaseUrl(buildURL("addLog.json"))
                .setBody(new HttpRequest.StringBody(postBody))
                .getRequest();

        // Only the status code is checked: 200 to 299 succeeds, while 404, for example, fails with
        // "http code: 404". The reply body is ignored and an empty LogInfo is returned.
        ResultHandler<HttpResult, LogInfo> handler = new ResultHandler<HttpResult, LogInfo>() {
            @Override
            public LogInfo handle(RequestContext context, HttpResult data) throws ResponseError, RequestCanceledException {
                int respCode = data.getCode();
                if (respCode < 200 || respCode >= 300) {
                    throw new ResponseError("http code: " + respCode);
                }
                return new LogInfo(new JSONObject());
            }
        };

        // When the listener is null, as in the public postLog, the result is seen only through the
        // returned AsyncResult.
        return executeAsync(request, handler, listener);
    }

    public void postToCustomLog(String action, String details){
        // With no custom service set, the entry is dropped without notice; if this manager itself
        // is set as the custom service, entries end up posted by postLog.
        if(mCustomLogService != null){
            mCustomLogService.postCustomLog(action, details);
        }
    }

    @Override
    public CustomLogService getCustomLogService() {
        return mCustomLogService;
    }

    @Override
    public void postCustomLog(String action, String details) {
        // The AsyncResult is discarded here, so the caller is not told whether this post fails.
        postLog(action, details, null);
    }
}
