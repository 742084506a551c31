/*
 * Holds the outcome of a request as either a body or an error message, with hasResult telling
 * which; it is built from a Throwable, from a request library Response, or through fromResult and
 * fromError, and its fields are final.
 */
package com.lorlalin.core.features.data.remote;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.asyncrequest.Response;

public class ApiResponse<T> {

    @Nullable
    public final T body;

    @Nullable
    public final String errorMessage;
    public final boolean hasResult;

    public ApiResponse(Throwable error) {
        hasResult = false;
        body = null;
        // errorMessage is null when the throwable carries no message.
        errorMessage = error.getMessage();
    }

    private ApiResponse(@Nullable T body, @Nullable String message, boolean hasResult) {
        this.body = body;
        this.errorMessage = message;
        this.hasResult = hasResult;
    }

    public static <T> ApiResponse<T> fromResult(@NonNull T body) {
        return new ApiResponse<>(body, null, true);
    }

    public static <T> ApiResponse<T> fromError(@NonNull String message) {
        return new ApiResponse<>(null, message, false);
    }

    /**
     * Copies the Response's outcome: on a result it keeps the body, otherwise the message of its
     * error.
     */
    public ApiResponse(Response<T> response) {
        this.hasResult = response.hasResult();
        if (response.hasResult()){
            body = response.getResult();
            errorMessage = null;
        } else {
            body = null;
            errorMessage = response.getError().getMessage();
        }
    }

    public boolean isSuccessful() {
        return hasResult;
    }
}
