/*
 * An ApiError for authorization failures, with a static check for its two codes.
 */
package com.lorlalin.core.core.managers.errors;

public class InvalidAPIKeyError extends ApiError {
    private static final long serialVersionUID = 1L;

    public static final String ERROR_CODE_INVALID_API_KEY = "ERR006";
	public static final String ERROR_CODE_NOT_AUTHORIZED = "ERR001";
    
    /**
     * Case-insensitive match against either code; a null code gives false.
     */
    public static boolean isInvalidAPIKeyError(final String code) {
        return ERROR_CODE_NOT_AUTHORIZED.equalsIgnoreCase(code) 
                || ERROR_CODE_INVALID_API_KEY.equalsIgnoreCase(code);
    }

    public InvalidAPIKeyError(String message) {
        super(message);
    }

    public InvalidAPIKeyError(String code, String message) {
        super(code, message);
    }
}
