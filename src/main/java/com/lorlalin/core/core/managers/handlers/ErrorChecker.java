package com.lorlalin.core.core.managers.handlers;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.requests.http.HttpResult;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorlalin.core.core.api.model.ErrorContainer;
import com.lorlalin.core.core.managers.errors.ApiError;
import com.lorlalin.core.core.managers.errors.InvalidAPIKeyError;

/**
 * First link of a response chain: passes the body text of a 2xx response on and turns any other
 * response into an error.
 */
public class ErrorChecker implements ResultHandler<HttpResult, String> {

    private static final ErrorChecker INSTANCE = new ErrorChecker();
    private static final Gson GSON = new Gson();

    public static ErrorChecker getInstance() {
        return INSTANCE;
    }

    private ErrorChecker() {
    }

    @Override
    public String handle(@NonNull RequestContext context, HttpResult result) throws ResponseError, RequestCanceledException {
        int code = result.getCode();
        String body = result.getString(); // "" for an empty body
        checkResponse(code, body);
        return body;
    }

    /**
     * Returns for a 2xx code. Otherwise throws: InvalidAPIKeyError for the codes ERR001 and
     * ERR006, ApiError for any other error body {"Code", "Message", "ExternalCode", "Time"}, and a
     * plain ResponseError naming the HTTP code when the body holds no error code.
     */
    public void checkResponse(int code, String body) throws ResponseError {
        if (code >= 200 && code < 300) {
            return;
        }
        ErrorContainer error = parseError(body);
        if (error == null || error.getCode() == null) {
            throw new ResponseError("HTTP " + code);
        }
        if (InvalidAPIKeyError.isInvalidAPIKeyError(error.getCode())) {
            throw new InvalidAPIKeyError(error.getCode(), error.getMessage());
        }
        throw new ApiError(error.getCode(), error.getMessage(), error.getExternalCode(), error.getTime());
    }


    private static ErrorContainer parseError(String body) {
        if (body == null) {
            return null;
        }
        try {
            synchronized (GSON) {
                return GSON.fromJson(body, ErrorContainer.class);
            }
        } catch (JsonParseException e) {
            return null;
        }
    }
}
